/*
 * An ORMLite entity for the msg table in which every annotated field becomes a column and each row
 * is one message. voiceState is the only field without an annotation, so it lives only in memory.
 * The accessors only read or write their field. A column's meaning therefore depends on type, and
 * callers must check type before reading meId, contentIndex, titleImgUrl or channel.
 */
package com.brilatra.app.chatmaster.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One chat message. Built field by field or copied from a MsgIndexModel through Gson, so the
 * fields both share carry the same names. Several columns are reused per type, e.g. contentIndex
 * holds a bonus id, titleImgUrl a voice length in seconds, channel a card or order JSON, meId an
 * order id for types 114 to 117 (see UpgradeHelper).
 */
@DatabaseTable(tableName = "msg")
public class MsgModel {

    /**
     * The id is generated on insert. Unlike MsgIndexModel and SingleMessageModel, this field has
     * no allowGeneratedIdInsert.
     */
    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String msgId;       //消息id (stanza id)

    @DatabaseField
    private String otherId;     //对方id

    @DatabaseField
    private String meId;        //自己id

    /**
     * 1000 sent by me, 1001 received, 1004 / 1005 stranger chat, 10000 system.
     */
    @DatabaseField
    private int source;

    /**
     * type selects what contentIndex, titleImgUrl, channel and meId mean. Changing a row's type
     * without rewriting those columns changes how they are read.
     */
    @DatabaseField
    private int type;

    @DatabaseField
    private String content;

    @DatabaseField
    private String contentIndex;

    @DatabaseField
    private String url;

    @DatabaseField
    private String title;

    /**
     * The value is stored as a String even when it holds a voice length, so any code that needs
     * that length as a number must parse it.
     */
    @DatabaseField
    private String titleImgUrl;

    @DatabaseField
    private String avatar;

    @DatabaseField
    private String nickName;

    @DatabaseField
    private String channel;

    @DatabaseField
    private String holderPath;  //本地文件路径

    /**
     * A MsgSendState code.
     */
    @DatabaseField
    private int state;

    @DatabaseField
    private int read;           //语音 0 未读, 1 已读

    /**
     * sendTime and receiveTime are plain longs with no conversion here, so a reader gets back the
     * same unit the writer used.
     */
    @DatabaseField
    private long sendTime;

    @DatabaseField
    private long receiveTime;

    /**
     * Voice playback on screen: 0 idle, 1 loading, 2 playing. Not stored.
     */
    private int voiceState;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getMsgId() {
        return msgId;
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

    public String getMeId() {
        return meId;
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

    public String getContentIndex() {
        return contentIndex;
    }

    public void setContentIndex(String contentIndex) {
        this.contentIndex = contentIndex;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleImgUrl() {
        return titleImgUrl;
    }

    public void setTitleImgUrl(String titleImgUrl) {
        this.titleImgUrl = titleImgUrl;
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

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getHolderPath() {
        return holderPath;
    }

    public void setHolderPath(String holderPath) {
        this.holderPath = holderPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRead() {
        return read;
    }

    /**
     * Only 0 and 1 have a meaning, but the setter accepts any int without checking it.
     */
    public void setRead(int read) {
        this.read = read;
    }

    public long getSendTime() {
        return sendTime;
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

    /**
     * A message loaded from the table starts at 0 (idle), because this field is not a column. A
     * message that was playing therefore shows as idle again after it is reloaded.
     */
    public int getVoiceState() {
        return voiceState;
    }

    public void setVoiceState(int voiceState) {
        this.voiceState = voiceState;
    }
}
