package com.brilatra.app.chatmaster.model;

/**
 * The wallet summary: current balance and the totals earned and spent, in coins.
 */
public class WalletInfoModel {
    private int balance;
    private int total_income;
    private int total_pay;

    public int getBalance() {
        return balance;
    }

    public int getTotal_income() {
        return total_income;
    }

    public int getTotal_pay() {
        return total_pay;
    }
}
