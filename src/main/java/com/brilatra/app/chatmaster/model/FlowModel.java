package com.brilatra.app.chatmaster.model;

/**
 * One wallet flow entry. type is "1" income, "2" spending, "3" red packet received, "4" red
 * packet sent; source_id is the other account; created_time is milliseconds and talk_time the
 * seconds of talk the entry paid for.
 */
public class FlowModel {
    private String type;
    private long source_id;
    private long created_time;
    private long talk_time;
    private int money;

    public String getType() {
        return type;
    }

    public long getSource_id() {
        return source_id;
    }

    public long getCreated_time() {
        return created_time;
    }

    public long getTalk_time() {
        return talk_time;
    }

    public int getMoney() {
        return money;
    }
}
