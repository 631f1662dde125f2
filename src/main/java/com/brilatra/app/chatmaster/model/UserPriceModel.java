package com.brilatra.app.chatmaster.model;

/**
 * One talk-time offer of a host: time bought for price; checked marks the offer picked on screen.
 */
public class UserPriceModel {
    private long id;
    private long time;
    private long price;
    private transient boolean checked;

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public long getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
