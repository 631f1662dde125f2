package com.brilatra.app.chatmaster.event;

import com.brilatra.app.chatmaster.model.GiftDetailsModel;

/**
 * Posted by GiftGridFragment. type is GiftGridFragment.REFRESH_SEND_GIFT after a gift was sent
 * (giftDetailModel is that gift) or RE_MEASURE_HEIGHT when the gift list needs a new height.
 */
public class SendGiftRefreshEvent {

    private boolean refresh;

    private int type;

    private GiftDetailsModel giftDetailModel;

    public SendGiftRefreshEvent(boolean refresh, int type) {
        this.refresh = refresh;
        this.type = type;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public int getType() {
        return type;
    }

    public GiftDetailsModel getGiftDetailModel() {
        return giftDetailModel;
    }

    public void setGiftDetailModel(GiftDetailsModel giftDetailModel) {
        this.giftDetailModel = giftDetailModel;
    }
}
