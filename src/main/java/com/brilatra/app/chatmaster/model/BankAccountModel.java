package com.brilatra.app.chatmaster.model;

/**
 * A payout account bound to the wallet: the account number and the holder's real name.
 */
public class BankAccountModel {
    private String account;
    private String real_name;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
}
