package com.brilatra.app.chatmaster.service;

/**
 * The subject of a chat message, sent as JSON (Gson, field names as below) in the XMPP subject.
 * source and type say where the message comes from and what it is; apply_id is the sender's user
 * id, or for a resend the stored row id. The other fields are filled per type.
 */
public class MsgSubjectEntity {

    /**
     * 1001 private message, 1004 stranger message, 10000 system.
     */
    private int source;

    private int type;

    private long apply_id;

    private String avatar;      //发送者头像

    private String name;        //发送者昵称

    private String url;

    private String channel;

    private String title;

    private String imgUrl;

    private String index;

    private String bonusId;     //红包 / 密图id

    private int amount;         //密图 / 按次收费金额

    private int mediaTime;      //语音时长(秒)

    private int originWidth;    //图片原始宽

    private int originHeight;   //图片原始高

    private String userinfo;    //名片: UserInfoModel JSON

    private long order_id;

    private long price;

    private long time;

    private String topic;

    private String presentInfo; //礼物: GiftDetailsModel JSON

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

    public long getApply_id() {
        return apply_id;
    }

    public void setApply_id(long apply_id) {
        this.apply_id = apply_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIndex() {
        return index;
    }

    public String getBonusId() {
        return bonusId;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(int mediaTime) {
        this.mediaTime = mediaTime;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }

    public long getOrder_id() {
        return order_id;
    }

    public long getPrice() {
        return price;
    }

    public long getTime() {
        return time;
    }

    public String getTopic() {
        return topic;
    }

    public String getPresentInfo() {
        return presentInfo;
    }

    public void setPresentInfo(String presentInfo) {
        this.presentInfo = presentInfo;
    }
}
