package com.brilatra.app.chatmaster.model;

import com.google.gson.Gson;

/**
 * A gift of the gift list: icon is the small grid image, pic the large one shown in the chat;
 * price is what the sender pays and income what the receiver gets.
 */
public class GiftDetailsModel {
    private Long id;
    private String name;
    private String icon;
    private String pic;
    private int price;
    private int income;
    /** Selection in the gift grid; never sent. */
    private transient boolean isSelected;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPic() {
        return pic;
    }

    public int getPrice() {
        return price;
    }

    public int getIncome() {
        return income;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
