/*
 * Maps one row of the stranger_msg_index table through ORMLite annotations, each field one column.
 * The fields without setters are filled by reflection when a row is read. Only _id and unReadCount
 * can be changed through methods, so the unread count is the one value adjusted after a row is
 * loaded.
 */
package com.brilatra.app.chatmaster.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A conversation with a stranger (sources 1004 / 1005). Copied from a MsgIndexModel through Gson,
 * so it has the same columns.
 */
@DatabaseTable(tableName = "stranger_msg_index")
public class StrangerMsgIndexModel {

    /**
     * ORMLite assigns this key on insert, so a model that has not been stored yet holds 0.
     */
    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String msgId;

    @DatabaseField
    private String otherId;     //对方id

    @DatabaseField
    private String meId;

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
    private String avatar;

    @DatabaseField
    private String nickName;

    @DatabaseField
    private String channel;

    @DatabaseField
    private long sendTime;

    @DatabaseField
    private long receiveTime;

    @DatabaseField
    private int unReadCount;    //未读数

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getOtherId() {
        return otherId;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * Changing this field alone does not touch the table; the row has to be saved again for the
     * new count to persist.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
