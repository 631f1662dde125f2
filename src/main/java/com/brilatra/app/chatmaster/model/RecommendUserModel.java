package com.brilatra.app.chatmaster.model;

import java.io.Serializable;
import java.util.List;

/**
 * A recommendation group (type 0 daily stars, 1 potential, 2 voices, 3 welfare, 4 warm hearts)
 * and its users.
 */
public class RecommendUserModel implements Serializable {
    private int type;
    private List<UserInfoModel> users;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<UserInfoModel> getUsers() {
        return users;
    }

    public void setUsers(List<UserInfoModel> users) {
        this.users = users;
    }
}
