package com.brilatra.app.chatmaster.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user as the server sends it (field names are the JSON keys), and the signed-in user as it is
 * kept in the preferences (see toJson). birthday and last_update_time are milliseconds.
 */
public class UserInfoModel implements Serializable {
    private long id;
    private long user_id;
    private String user_name;
    private String nick_name;
    private String avatar;
    private String authAvatar;
    /** 0 or 1; null while unknown. */
    private Integer gender;
    private Long birthday;
    private String province;
    private String city;
    private String profession;
    private int emotion;
    private String slogan;
    private List<String> photo = new ArrayList<String>();
    private List<String> tags;
    private List<VoiceModel> voices;
    /** Price of a voice call; 0 when not set. */
    private int price;
    /** Negative for a verified (paid) host, 0 or a clerk level otherwise. */
    private Integer is_vip = 0;
    /** Seconds of calls the user has had. */
    private long total_call_time;
    private long last_update_time;
    private String accessToken;
    private String xmppLoginToken;
    /** Playback state of the voice introduction on screen (2 = playing); never stored or sent. */
    private transient int voiceState;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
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

    public void setAuthAvatar(String authAvatar) {
        this.authAvatar = authAvatar;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getEmotion() {
        return emotion;
    }

    public void setEmotion(int emotion) {
        this.emotion = emotion;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    /**
     * Never null for a user built here; a JSON "photo": null still yields null.
     */
    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<VoiceModel> getVoices() {
        return voices;
    }

    public void setVoices(List<VoiceModel> voices) {
        this.voices = voices;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public Integer getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(Integer is_vip) {
        this.is_vip = is_vip;
    }

    public long getTotal_call_time() {
        return total_call_time;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getXmppLoginToken() {
        return xmppLoginToken;
    }

    public int getVoiceState() {
        return voiceState;
    }

    public void setVoiceState(int voiceState) {
        this.voiceState = voiceState;
    }

    /**
     * True while any of the basic profile items (avatar, nick name, gender, birthday, location,
     * profession, slogan) is still missing.
     */
    public boolean hasNullInfo() {
        return TextUtils.isEmpty(avatar) || TextUtils.isEmpty(nick_name) || gender == null
                || birthday == null || (TextUtils.isEmpty(province) && TextUtils.isEmpty(city))
                || TextUtils.isEmpty(profession) || TextUtils.isEmpty(slogan);
    }

    /**
     * How complete the profile is, 0 to 100: ten items (the basic ones of hasNullInfo, plus
     * photos, tags and a voice introduction) count 10 each.
     */
    public int getPercent() {
        int filled = 0;
        if (!TextUtils.isEmpty(avatar)) filled++;
        if (!TextUtils.isEmpty(nick_name)) filled++;
        if (gender != null) filled++;
        if (birthday != null) filled++;
        if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)) filled++;
        if (!TextUtils.isEmpty(profession)) filled++;
        if (!TextUtils.isEmpty(slogan)) filled++;
        if (photo != null && !photo.isEmpty()) filled++;
        if (tags != null && !tags.isEmpty()) filled++;
        if (voices != null && !voices.isEmpty()) filled++;
        return filled * 10;
    }

    /**
     * The whole user as JSON, the access token included; the form kept under "login_user_info".
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
