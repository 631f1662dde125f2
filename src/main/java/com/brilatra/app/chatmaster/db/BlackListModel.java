package com.brilatra.app.chatmaster.db;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One blacklisted user. Built from a UserInfoModel or the server's blacklist through Gson, so the
 * user fields keep the server's JSON names. _id is the row key, id the user id.
 */
@DatabaseTable(tableName = "black_list")
public class BlackListModel {

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private long id;

    @DatabaseField
    private String nick_name;

    @DatabaseField
    private String avatar; //头像

    @DatabaseField
    private int gender;

    @DatabaseField
    private Long birthday;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public Long getBirthday() {
        return birthday;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
