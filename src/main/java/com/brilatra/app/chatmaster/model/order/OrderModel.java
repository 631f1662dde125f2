package com.brilatra.app.chatmaster.model.order;

import com.brilatra.app.chatmaster.model.UserInfoModel;

import java.io.Serializable;

/**
 * A service order: its title, the user who offers it, and its price per priceUnit.
 */
public class OrderModel implements Serializable {
    private String title;
    private UserInfoModel userInfoModel;
    private int price;
    private String priceUnit;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UserInfoModel getUserInfoModel() {
        return userInfoModel;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }
}
