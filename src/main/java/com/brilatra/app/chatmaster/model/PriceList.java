/*
 * Plain data holder for pricing figures: a base price, an increment price and time, a price limit,
 * a step and a running total of call time, each with a getter and a setter and no checks.
 */
package com.brilatra.app.chatmaster.model;

public class PriceList {
    private int incr_price;
    private int incr_time;
    /**
     * Every int field stays 0 until set, and nothing here validates the values or relates them to
     * one another.
     */
    private int price;
    private int price_limit;
    private int step;
    /**
     * The only long field, so a total beyond the int range still fits.
     */
    private long total_call_time;

    public int getIncr_price() {
        return incr_price;
    }

    public void setIncr_price(int incr_price) {
        this.incr_price = incr_price;
    }

    public int getIncr_time() {
        return incr_time;
    }

    public void setIncr_time(int incr_time) {
        this.incr_time = incr_time;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice_limit() {
        return price_limit;
    }

    public void setPrice_limit(int price_limit) {
        this.price_limit = price_limit;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public long getTotal_call_time() {
        return total_call_time;
    }

    public void setTotal_call_time(long total_call_time) {
        this.total_call_time = total_call_time;
    }
}
