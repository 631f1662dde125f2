/*
 * Serializable holder that pairs a list of user models with one separate user model, filled and
 * read only through plain getters and setters.
 */
package com.brilatra.app.chatmaster.model;

import java.io.Serializable;
import java.util.List;

public class CowboyShopClerkListModel implements Serializable{
    /**
     * The setter stores the given list reference as is, with no copy, so the caller and this model
     * share one list.
     */
    private List<UserInfoModel> clerks;
    private UserInfoModel user;

    public List<UserInfoModel> getClerks() {
        return clerks;
    }

    public void setClerks(List<UserInfoModel> clerks) {
        this.clerks = clerks;
    }

    public UserInfoModel getUser() {
        return user;
    }

    public void setUser(UserInfoModel user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation; the list and user text come
        // from their own toString methods.
        return "CowboyShopClerkListModel{" +
                "clerks=" + clerks +
                ", user=" + user +
                '}';
    }
}
