package com.brilatra.app.chatmaster.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One contact (friend). Filled from a UserInfoModel's JSON or the server's contact list, so the
 * user fields keep the server's JSON names. _id is the row key, id the user id.
 */
@DatabaseTable(tableName = "contact")
public class ContactModel {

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
     * The index letter ("A" to "Z" or "#") the list screens work out from the nick name; it is not
     * stored.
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

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
