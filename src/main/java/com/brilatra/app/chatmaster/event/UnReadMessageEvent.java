/*
 * Event object holding one mutable unread-message count, set at construction and readable or
 * replaceable through its accessors.
 */
package com.brilatra.app.chatmaster.event;

/**
 * 功能描述：未读通知消息
 */
public class UnReadMessageEvent {
    //未读消息数
    private int unreadNumber;

    /**
     * No range check: zero or negative counts are stored as given.
     */
    public UnReadMessageEvent(int number) {
        this.unreadNumber = number;
    }

    public int getUnreadNumber() {
        return unreadNumber;
    }

    public void setUnreadNumber(int unreadNumber) {
        this.unreadNumber = unreadNumber;
    }
}
