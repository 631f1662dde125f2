package com.brilatra.app.chatmaster.model;

/**
 * A red packet. status: 0 waiting, 1 received, 2 timed out; created_at is milliseconds.
 */
public class LuckyMoney {
    private int status;
    private long created_at;
    private int money;

    public int getStatus() {
        return status;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getMoney() {
        return money;
    }
}
