package com.brilatra.app.chatmaster.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The single message table that replaces MsgModel (see UpgradeHelper). It has every MsgModel
 * column, so the Gson copy keeps them, plus dedicated columns for the values that MsgModel kept
 * in reused columns: bonusId, orderId, orderState, topic, amount, mediaTime and externInfo.
 */
@DatabaseTable(tableName = "single_message")
public class SingleMessageModel {

    /**
     * allowGeneratedIdInsert: a copied message keeps its MsgModel _id. A new row (_id 0) still
     * gets a generated one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long _id;

    @DatabaseField
    private String msgId;

    @DatabaseField
    private String otherId;     //对方id

    @DatabaseField
    private String meId;        //自己id

    @DatabaseField
    private int source;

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

    @DatabaseField
    private int state;

    @DatabaseField
    private int read;

    @DatabaseField
    private long sendTime;

    @DatabaseField
    private long receiveTime;

    @DatabaseField
    private String bonusId;     //红包 / 密图id

    @DatabaseField
    private String orderId;     //订单id

    @DatabaseField
    private String orderState;  //订单 / 申请状态

    @DatabaseField
    private String topic;

    @DatabaseField
    private String amount;      //密图价格

    @DatabaseField
    private String mediaTime;   //语音时长(秒)

    @DatabaseField
    private String externInfo;  //名片 / 订单 JSON

    public long get_id() {
        return _id;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMediaTime(String mediaTime) {
        this.mediaTime = mediaTime;
    }

    public void setExternInfo(String externInfo) {
        this.externInfo = externInfo;
    }
}
