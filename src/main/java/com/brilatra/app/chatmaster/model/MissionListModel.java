package com.brilatra.app.chatmaster.model;

/**
 * A member mission (type 0 sign-in, 1 QQ share, 2 WeChat Moments share), its reward and whether
 * it is done today.
 */
public class MissionListModel {
    private int type;
    private int money;
    private boolean accomplish;

    public int getType() {
        return type;
    }

    public int getMoney() {
        return money;
    }

    public boolean isAccomplish() {
        return accomplish;
    }
}
