package com.brilatra.app.chatmaster.model;

import com.google.gson.Gson;

/**
 * A request to buy talk time, kept as JSON in the chat message: the order, the price and the
 * time bought.
 */
public class TimeOrderModel {
    private long orderId;
    private long price;
    private long time;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
