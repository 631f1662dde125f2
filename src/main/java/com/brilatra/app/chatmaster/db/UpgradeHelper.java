/*
 * Migrates rows from the MsgModel table into SingleMessageModel. It copies same-named fields
 * through JSON, then moves type-specific values out of the columns that MsgModel reused for them.
 * Source rows are left in place.
 */
package com.brilatra.app.chatmaster.db;

import com.google.gson.Gson;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.db.manager.SingleMessageManager;

import java.util.List;

public class UpgradeHelper {

    public static void upgradeMsgModelToSingleMessageModel() {

       // An empty table skips loading the list altogether.
       int count = MessageManager.getInstance().getMsgTableCount();
        if (count != 0) {
            //拿到MsgModel表中所有数据
            List<MsgModel> msgModels = MessageManager.getInstance().getMsgList();
            for (MsgModel msgModel : msgModels) {
                //将数据由MsgModel=>SingleMessageModel
                switchMsgModel(msgModel);
            }
        }

    }


    public static void switchMsgModel(MsgModel msgModel) {

        Gson gson = new Gson();
        // Serialising one class and parsing the result as the other carries over every field whose
        // JSON name both share.
        SingleMessageModel singleMessageModel = gson.fromJson(gson.toJson(msgModel), SingleMessageModel.class);
        // Example: a type 110 row gets contentIndex as bonusId and channel as amount; types not
        // listed keep only the JSON copy.
        switch (msgModel.getType()) {
            case 107:
            case 108:
                singleMessageModel.setBonusId(msgModel.getContentIndex());
                singleMessageModel.setOrderState(msgModel.getUrl());
                break;
            case 109:
                singleMessageModel.setMediaTime(msgModel.getTitleImgUrl());
                break;
            case 110:
                singleMessageModel.setBonusId(msgModel.getContentIndex());
                singleMessageModel.setAmount(msgModel.getChannel());
                break;
            case 111:
                singleMessageModel.setBonusId(msgModel.getContentIndex());
                break;
            case 112:
                singleMessageModel.setExternInfo(msgModel.getChannel());
                break;
            case 114:
            case 115:
            case 116:
            case 117:
                singleMessageModel.setOrderId(msgModel.getMeId());
                singleMessageModel.setOrderState(msgModel.getTitle());
                singleMessageModel.setTopic(msgModel.getContentIndex());
                singleMessageModel.setExternInfo(msgModel.getChannel());
                break;
            case 119:
            case 120:
            case 121:
                singleMessageModel.setOrderState(msgModel.getUrl());
                break;
            default:
                break;
        }
        // Each converted row is saved one at a time through SingleMessageManager.
        SingleMessageManager.getInstance().saveOrUpdataMsg(singleMessageModel);
    }

}
