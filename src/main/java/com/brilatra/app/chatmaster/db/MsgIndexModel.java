/*
 * An ORMLite entity in which each annotated field is a column of msg_index, and each row carries a
 * conversation's latest message fields together with unReadCount. Several fields have only
 * setters. ORMLite still stores and loads them by reflection, and Gson copies them field by field,
 * so neither path needs a getter.
 */
package com.brilatra.app.chatmaster.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One conversation in the message list: the latest message of a peer plus its unread count.
 * MsgModel and StrangerMsgIndexModel are copied from it through Gson, so the shared fields keep
 * the same names.
 */
@DatabaseTable(tableName = "msg_index")
public class MsgIndexModel {

    /**
     * allowGeneratedIdInsert: MessageManager.saveOrUpdata re-creates a conversation's row under
     * the _id of the row it replaces. A new row (_id 0) still gets a generated one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long _id;

    @DatabaseField
    private String msgId;

    @DatabaseField
    private String otherId;     //对方id

    @DatabaseField
    private String meId;

    /**
     * source and type use the same codes as the MsgModel fields of the same name, and the Gson
     * copy depends on that to keep their meaning.
     */
    @DatabaseField
    private int source;

    @DatabaseField
    private int type;

    @DatabaseField
    private String content;

    /**
     * Like MsgModel.contentIndex, this can hold a value other than text, such as a bonus id,
     * depending on type.
     */
    @DatabaseField
    private String contentIndex;

    @DatabaseField
    private String url;

    @DatabaseField
    private String title;

    @DatabaseField
    private String avatar;

    @DatabaseField
    private String nickName;

    @DatabaseField
    private String channel;

    /**
     * sendTime and receiveTime keep MsgModel's names. A Gson copy into MsgModel fills both, while
     * MsgModel's titleImgUrl, holderPath, state and read stay at their defaults because this table
     * has no such columns.
     */
    @DatabaseField
    private long sendTime;

    @DatabaseField
    private long receiveTime;

    /**
     * unReadCount has no MsgModel field, so a Gson copy into MsgModel drops it.
     */
    @DatabaseField
    private int unReadCount;    //未读数

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public void setMeId(String meId) {
        this.meId = meId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentIndex(String contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
