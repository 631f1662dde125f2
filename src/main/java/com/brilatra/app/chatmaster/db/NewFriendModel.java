package com.brilatra.app.chatmaster.db;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One friend request. id is the requesting user's id, msg the text sent with the request and
 * createTime when it arrived (ms), which orders the list.
 */
@DatabaseTable(tableName = "new_friend")
public class NewFriendModel {

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private long id;

    @DatabaseField
    private String nick_name;

    @DatabaseField
    private String avatar; //头像

    @DatabaseField
    private String msg;

    @DatabaseField
    private long createTime;

    /**
     * Set from the contact table when the list is read; it is not stored.
     */
    private boolean isFriend;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
