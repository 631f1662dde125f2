package com.brilatra.app.chatmaster.event;

/**
 * The outcome of a WeChat share. type says what it is about (MissionActivity.MISSION for a
 * mission share, MissionActivity.WX_NOT_INSTALLE when WeChat is missing); result is true when
 * that outcome happened.
 */
public class ShareWechatEvent {

    private boolean result;

    private int type;

    public ShareWechatEvent(boolean result, int type) {
        this.result = result;
        this.type = type;
    }

    public boolean isResult() {
        return result;
    }

    public int getType() {
        return type;
    }
}
