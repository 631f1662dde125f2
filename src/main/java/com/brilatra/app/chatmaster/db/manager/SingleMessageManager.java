package com.brilatra.app.chatmaster.db.manager;

import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.db.DataBaseHelper;
import com.brilatra.app.chatmaster.db.SingleMessageModel;
import com.brilatra.app.chatmaster.util.LogUtil;

/**
 * Stores rows of the single message table. Each call opens the shared helper and releases it with
 * close so the usage count stays balanced.
 */
public class SingleMessageManager {

    private static SingleMessageManager instance;

    public static SingleMessageManager getInstance() {
        if (null == instance) {
            instance = new SingleMessageManager();
        }
        return instance;
    }

    /**
     * Inserts the message, or updates the row that already has its _id, so copying the same
     * message twice leaves one row. Returns the row's _id (0 if saving failed for a new row).
     */
    public long saveOrUpdataMsg(SingleMessageModel model) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            helper.getSingMsgModel().createOrUpdate(model);
            LogUtil.d("single msg save id:" + model.get_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
        return model.get_id();
    }
}
