package com.brilatra.app.chatmaster.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One followed user. Filled from a UserInfoModel's JSON or the server's follow list, so the user
 * fields keep the server's JSON names. _id is the row key, id the user id.
 */
@DatabaseTable(tableName = "favorite")
public class FavoriteModel {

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

    @DatabaseField
    private int is_vip;

    /**
     * Set by FavoriteManager.getFavorites from the contact table; it is not stored.
     */
    private boolean isFriend;

    /**
     * Worked out by the list screens from the nick name; it is not stored.
     */
    private String sortLetters;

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

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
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

    public int getIs_vip() {
        return is_vip;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
