package com.brilatra.app.chatmaster.model;

/**
 * A cell of the wallet screen's grid: its label and the number shown under it.
 */
public class WalletModel {
    private String text;
    private int number;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
