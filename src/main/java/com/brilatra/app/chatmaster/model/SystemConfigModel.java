/*
 * Plain holder of configuration values: charge and deposit rates, a deposit unit, an anonymity
 * start and end pair with an on/off flag, and an authentication time. Each field has a matching
 * getter and setter, and none of them validates or converts its input.
 */
package com.brilatra.app.chatmaster.model;

public class SystemConfigModel {

    /**
     * Each double defaults to 0.0, so dividing by a rate or unit that was never set yields
     * infinity or NaN instead of throwing.
     */
    private double charge_rate;
    private double deposit_rate;
    private double deposit_unit;
    /**
     * Start and end stay strings, so any parsing into times is left to the caller; both are null
     * until set.
     */
    private String anonymity_start;
    private String anonymity_end;
    /**
     * Defaults to false until set; its getter uses the boolean "is" prefix rather than "get".
     */
    private boolean anonymity_flag;
    private int authentication_time;

    public double getCharge_rate() {
        return charge_rate;
    }

    public void setCharge_rate(double charge_rate) {
        this.charge_rate = charge_rate;
    }

    public double getDeposit_rate() {
        return deposit_rate;
    }

    public void setDeposit_rate(double deposit_rate) {
        this.deposit_rate = deposit_rate;
    }

    public double getDeposit_unit() {
        return deposit_unit;
    }

    public void setDeposit_unit(double deposit_unit) {
        this.deposit_unit = deposit_unit;
    }

    public String getAnonymity_start() {
        return anonymity_start;
    }

    public void setAnonymity_start(String anonymity_start) {
        this.anonymity_start = anonymity_start;
    }

    public String getAnonymity_end() {
        return anonymity_end;
    }

    public void setAnonymity_end(String anonymity_end) {
        this.anonymity_end = anonymity_end;
    }

    public boolean isAnonymity_flag() {
        return anonymity_flag;
    }

    public void setAnonymity_flag(boolean anonymity_flag) {
        this.anonymity_flag = anonymity_flag;
    }

    public int getAuthentication_time() {
        return authentication_time;
    }

    public void setAuthentication_time(int authentication_time) {
        this.authentication_time = authentication_time;
    }

}
