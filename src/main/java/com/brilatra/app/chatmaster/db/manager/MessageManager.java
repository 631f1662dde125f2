package com.brilatra.app.chatmaster.db.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.db.DataBaseHelper;
import com.brilatra.app.chatmaster.db.MsgIndexModel;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.db.StrangerMsgIndexModel;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.db.MsgSendState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 管理内存中的通知列表
 */
public class MessageManager {

    private static MessageManager instance;
    private Map<String, NotifyDataChanged> listenerMap = new HashMap<String, NotifyDataChanged>();
    private Map<String, NotifyMessageChanged> listenMsgMap = new HashMap<String, NotifyMessageChanged>();
    private Gson gson = new Gson();

    public static MessageManager getInstance() {
        if (null == instance) {
            instance = new MessageManager();
        }
        return instance;
    }

    public MessageManager() {
    }

    /**
     * Told when the index or stranger lists change, so list views can reload.
     */
    public interface NotifyDataChanged {
        public void changed();
    }

    /**
     * Told about single messages: a new one saved or an existing one changed.
     */
    public interface NotifyMessageChanged {
        // 消息状态更新
        public void updateMsgState(MsgModel model);

        // 有新消息保存
        public void newArrive();
    }

    /**
     * One listener per className. Registering again under the same name replaces the earlier one.
     */
    public void addNewListener(String className, NotifyDataChanged notifyDataChanged) {
        NotifyDataChanged item = listenerMap.get(className);
        if (item != null) {
            listenerMap.remove(className);
        }
        listenerMap.put(className, notifyDataChanged);
    }

    /**
     * One message listener per className. Registering again under the same name replaces the
     * earlier one.
     */
    public void addNewMsgListener(String className, NotifyMessageChanged notifyDataChanged) {
        NotifyMessageChanged item = listenMsgMap.get(className);
        if (item != null) {
            listenMsgMap.remove(className);
        }
        listenMsgMap.put(className, notifyDataChanged);
    }

    public void removeListener(String className) {
        if (listenerMap.get(className) != null) {
            listenerMap.remove(className);
        }

    }

    public void removeMsgListener(String className) {
        if (listenMsgMap.get(className) != null) {
            listenMsgMap.remove(className);
        }
    }

    /**
     * Tells every registered message listener, in map order, that a new message was stored.
     */
    public void notifyMsgChanged() {
        if (!listenMsgMap.isEmpty()) {
            Set<Map.Entry<String, NotifyMessageChanged>> entrySet = listenMsgMap.entrySet();
            for (Map.Entry<String, NotifyMessageChanged> entry : entrySet) {
                NotifyMessageChanged value = entry.getValue();
                value.newArrive();
            }
        }
    }

    public void notifyMsgStateUpdated(MsgModel msgModel) {
        if (!listenMsgMap.isEmpty()) {
            Set<Map.Entry<String, NotifyMessageChanged>> entrySet = listenMsgMap.entrySet();
            for (Map.Entry<String, NotifyMessageChanged> entry : entrySet) {
                NotifyMessageChanged value = entry.getValue();
                value.updateMsgState(msgModel);
            }
        }
    }

    /**
     * Tells list listeners to reload. Called after index changes, even if the change failed.
     */
    private void notifyAllChange() {
        if (listenerMap.size() == 0) {
            return;
        }
        Set<Map.Entry<String, NotifyDataChanged>> entrySet = listenerMap.entrySet();
        for (Map.Entry<String, NotifyDataChanged> entry : entrySet) {
            NotifyDataChanged value = entry.getValue();
            value.changed();
        }
    }

    /**
     * Newest sendTime first. On failure an empty list is returned rather than null.
     */
    public List<MsgIndexModel> getIndexList() {
        List<MsgIndexModel> list = null;
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            list = helper.getMsgIndexDao().queryBuilder().orderBy("sendTime", false).query();
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<MsgIndexModel>();
        }
        helper.close();
        return list;
    }

    /**
     * Adds up the unread counts of all index rows, e.g. rows with 2, 0 and 5 give 7. Returns 0
     * when there are no rows or the query fails.
     */
    public int getIndexUnReadCount() {
        int result = 0;
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            List<MsgIndexModel> list = helper.getMsgIndexDao().queryForAll();
            if (list != null && list.size() > 0) {
                for (MsgIndexModel indexModel : list) {
                    result += indexModel.getUnReadCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
        return result;
    }

    /**
     * Stores the local path and state without telling listeners.
     */
    public void updateSendStateById(long _id, String localPath, int state) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            MsgModel msgModel = helper.getMsgDao().queryForId(_id);
            if (null != msgModel) {
                msgModel.setUrl(localPath);
                msgModel.setState(state);
                int result = helper.getMsgDao().update(msgModel);
                LogUtil.d("result:" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    public void updateSendState(long _id, int state) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            MsgModel msgModel = helper.getMsgDao().queryForId(_id);
            // 状态 2 的消息不再改写
            if (null != msgModel && msgModel.getState() != MsgSendState.SUCCESS) {
                msgModel.setState(state);
                int result = helper.getMsgDao().update(msgModel);
                LogUtil.d("result:" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    /**
     * Listeners get the updated model, so views can match it by the new msgId.
     */
    public void updateMsgModelMsgId(long _id, String msgId) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            MsgModel msgModel = helper.getMsgDao().queryForId(_id);
            msgModel.setMsgId(msgId);
            int result = helper.getMsgDao().update(msgModel);
            LogUtil.d("result:" + result);
            notifyMsgStateUpdated(msgModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    public void updateMsgModelState(String msgId, int state) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            MsgModel msgModel = helper.getMsgDao().queryBuilder().where().eq("msgId", msgId).queryForFirst();
            // Listeners hear about the change only when a row was found and its state was not 2.
            if (null != msgModel && msgModel.getState() != MsgSendState.SUCCESS) {
                msgModel.setState(state);
                int result = helper.getMsgDao().update(msgModel);
                LogUtil.d("result:" + result);
                notifyMsgStateUpdated(msgModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    public void updateSendStateUrl(long _id, int state, String url) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            MsgModel msgModel = helper.getMsgDao().queryForId(_id);
            msgModel.setState(state);
            msgModel.setUrl(url);
            helper.getMsgDao().update(msgModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    public void updateFileUrl(long _id, String filePath) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            MsgModel msgModel = helper.getMsgDao().queryForId(_id);
            msgModel.setUrl(filePath);
            // A new file path also puts the message back to the sending state.
            msgModel.setState(MsgSendState.SEND);
            helper.getMsgDao().update(msgModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    /**
     * Only the first index row for this user is reset to 0 unread.
     */
    public void clearNumOfMsgIndx(long userId) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            MsgIndexModel indexModel = helper.getMsgIndexDao().queryBuilder().where().eq("otherId", userId).queryForFirst();
            if (null != indexModel) {
                indexModel.setUnReadCount(0);
                helper.getMsgIndexDao().update(indexModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    /**
     * The helper is closed whether or not the delete worked.
     */
    public void deleteStrangerById(long _id) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            helper.getStangerIndexDao().deleteById(_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    /**
     * Each new message from a stranger raises that stranger's unread count by one. A stranger seen
     * for the first time starts at 1.
     */
    public void saveOrUpdateStranger(StrangerMsgIndexModel indexModel) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("otherId", indexModel.getOtherId());
            List<StrangerMsgIndexModel> list = helper.getStangerIndexDao().queryForFieldValues(map);
            if (list.size() > 1) {
                helper.getStangerIndexDao().delete(list);
            }
            if (null != list && list.size() > 0) {// 如果存在，更新
                indexModel.set_id(list.get(0).get_id());
                indexModel.setUnReadCount(list.get(0).getUnReadCount() + 1);
                helper.getStangerIndexDao().update(indexModel);
            } else {
                indexModel.setUnReadCount(1);
                helper.getStangerIndexDao().create(indexModel);
                List<MsgIndexModel> ll = helper.getMsgIndexDao().queryForAll();
                LogUtil.d("ll:" + ll.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyAllChange();
        helper.close();
    }

    /**
     * Newest sendTime first. On failure an empty list is returned rather than null.
     */
    public List<StrangerMsgIndexModel> getStrangerList() {
        List<StrangerMsgIndexModel> list = null;
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            list = helper.getStangerIndexDao().queryBuilder().orderBy("sendTime", false).query();
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<StrangerMsgIndexModel>();
        }
        helper.close();
        return list;
    }

    /**
     * Removes all stranger index rows for the message's otherId.
     */
    public void deleteStrangerIndexOtherMsg(MsgModel model) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("otherId", model.getOtherId());
            List<StrangerMsgIndexModel> list = helper.getStangerIndexDao().queryForFieldValues(map);
            if (null != list && list.size() > 0) {
                helper.getStangerIndexDao().delete(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    /**
     * Keeps one index row per conversation and always writes a new row, so the unread count is
     * carried over from the stored row. For type 201 there is only one row in total, whatever its
     * otherId. For other types, rows of type 201 are never touched by this path.
     */
    public void saveOrUpdata(MsgIndexModel indexModel, boolean add) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            // 类型 201 的索引只保留一条
            if (indexModel.getType() == 201) {
                MsgIndexModel model = helper.getMsgIndexDao().queryBuilder().where().eq("type", indexModel.getType()).queryForFirst();
                if (model != null) {
                    helper.getMsgIndexDao().delete(model);
                    if (add) {
                        // With add, the stored count grows by one, e.g. 3 unread becomes 4.
                        // Without add it is reset to 0. If no row existed, the count already set
                        // on indexModel is kept.
                        indexModel.setUnReadCount(model.getUnReadCount() + 1);
                    } else {
                        indexModel.setUnReadCount(0);
                    }
                }
                helper.getMsgIndexDao().create(indexModel);
                notifyAllChange();
                return;
            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("otherId", indexModel.getOtherId());
                // Matches on otherId but leaves out type 201, so a conversation's row and the
                // single type 201 row never replace each other.
                List<MsgIndexModel> list = helper.getMsgIndexDao().queryBuilder().where().eq("otherId", indexModel.getOtherId()).and().not().eq("type", 201).query();
                if (null != list && list.size() > 0) {// 如果存在，更新
                    indexModel.set_id(list.get(0).get_id());
                    if (add) {
                        indexModel.setUnReadCount(list.get(0).getUnReadCount() + 1);
                    } else {
                        indexModel.setUnReadCount(0);
                    }
                } else {
                    if (add) {
                        indexModel.setUnReadCount(1);
                    } else {
                        indexModel.setUnReadCount(0);
                    }
                }
                // All matching rows are deleted and one is created, so duplicate rows for the same
                // otherId are merged into one that keeps the first row's _id.
                helper.getMsgIndexDao().delete(list);
                helper.getMsgIndexDao().create(indexModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
        // Listeners are told even when the database work failed, because the exception is caught
        // above.
        notifyAllChange();
    }

    public void deleteMsgIndex(long _id) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            helper.getMsgIndexDao().deleteById(_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
        notifyAllChange();
    }

    /**
     * Marks the conversation as read and tells list listeners.
     */
    public void updateMsgIndexCount(long _id) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            MsgIndexModel indexModel = helper.getMsgIndexDao().queryForId(_id);
            if (indexModel != null) {
                indexModel.setUnReadCount(0);
                helper.getMsgIndexDao().update(indexModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
        notifyAllChange();
    }

    /**
     * Removes every index row for otherId and tells list listeners.
     */
    public void deleteMsgIndexByOtherId(String otherId) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("otherId", otherId);
            List<MsgIndexModel> models = helper.getMsgIndexDao().queryForFieldValues(map);
            if (null != models && models.size() > 0) {
                helper.getMsgIndexDao().delete(models);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
        notifyAllChange();
    }

    /**
     * Removes all messages for otherId. List listeners, not message listeners, are told.
     */
    public void deleteMsgByOtherId(String otherId) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("otherId", otherId);
            List<MsgModel> models = helper.getMsgDao().queryForFieldValues(map);
            if (null != models && models.size() > 0) {
                helper.getMsgDao().delete(models);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        helper.close();
        notifyAllChange();
    }

    public List<MsgModel> getMsgList() {
        List<MsgModel> list;
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            list = helper.getMsgDao().queryForAll();
        } catch (Exception e) {
            list = new ArrayList<MsgModel>();
        }
        helper.close();
        return list;
    }

    /**
     * createIfNotExists inserts only when no row with the model's id exists. Otherwise it returns
     * the stored row, so the returned _id is that of the stored message. newArrive listeners are
     * told even if saving failed.
     */
    public long saveOrUpdataMsg(MsgModel model) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            model = helper.getMsgDao().createIfNotExists(model);
            LogUtil.d("save id:" + model.get_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
        notifyMsgChanged();
        return model.get_id();
    }


    /**
     * True when any message has both this contentIndex and this type. newArrive listeners are told
     * only on the false path.
     */
    public boolean isBonusIdExist(String bonusId, int type) {
        try {
            DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
            List<MsgModel> list = helper.getMsgDao().queryBuilder().where().eq("contentIndex", bonusId).and().eq("type", type).query();
            if (list != null && list.size() > 0) {
                return true;
            }
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyMsgChanged();
        return false;
    }

    /**
     * Message listeners get newArrive, not updateMsgState, after this update.
     */
    public void updateMsgModel(MsgModel model) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            helper.getMsgDao().update(model);
            LogUtil.d("save id:" + model.get_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
        notifyMsgChanged();
    }

    public void updateMsgModelHolderPath(long id, String holderPath) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            MsgModel model = helper.getMsgDao().queryBuilder().where().eq("_id", id).queryForFirst();
            model.setHolderPath(holderPath);
            helper.getMsgDao().update(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }


    /**
     * Puts the marker "123" into titleImgUrl on every message with this contentIndex.
     * hasReceiveBonus looks for exactly this marker. A null or empty id does nothing.
     */
    public void updateMsgByBonusId(String indexBonusId) {
        if (!TextUtils.isEmpty(indexBonusId)) {
            DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
            try {
                List<MsgModel> list = helper.getMsgDao().queryBuilder().where().eq("contentIndex", indexBonusId).query();
                if (list != null || list.size() > 0) {
                    for (MsgModel msgModel : list) {
                        if (msgModel != null) {
                            msgModel.setTitleImgUrl("123");
                            helper.getMsgDao().update(msgModel);
                            notifyMsgStateUpdated(msgModel);
                            LogUtil.d("titleImgUrl==" + msgModel.getTitleImgUrl());
                            LogUtil.d("msgModel==" + msgModel.toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            helper.close();
        }
    }

    /**
     * Writes the model back without telling any listener.
     */
    public void updateMsg(MsgModel model) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            helper.getMsgDao().update(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    public void deleteMsg(MsgModel indexModel) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            helper.getMsgDao().deleteById(indexModel.get_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    public void deleteMsg(long otherId) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            List<MsgModel> list = helper.getMsgDao().queryBuilder().where().eq("otherId", otherId).query();
            helper.getMsgDao().delete(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    /**
     * Removes every index row of the given type. List listeners are not told.
     */
    public void deleteMsgIndexByType(int type) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", type);
            List<MsgIndexModel> list = helper.getMsgIndexDao().queryForFieldValues(map);
            helper.getMsgIndexDao().delete(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    public void deleteMsgIndexOtherId(long otherId) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            // otherId is compared as text, e.g. 42 is matched as "42".
            List<MsgIndexModel> list = helper.getMsgIndexDao().queryBuilder().where().eq("otherId", "" + otherId).query();
            helper.getMsgIndexDao().delete(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    public void deleteStrangerIndexByOtherId(long otherId) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            // otherId is compared as text here too, as in deleteMsgIndexOtherId.
            List<StrangerMsgIndexModel> list = helper.getStangerIndexDao().queryBuilder().where().eq("otherId", "" + otherId).query();
            helper.getStangerIndexDao().delete(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    /**
     * Before the index rows are removed, messages are deleted for each stranger. An otherId that
     * does not parse as a number is skipped for that row only, and the loop goes on.
     */
    public void deleteAllStrangerIndexMsg() {
        LogUtil.d("deleteAllStrangerIndexMsg");
        try {
            DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
            List<StrangerMsgIndexModel> list = helper.getStangerIndexDao().queryForAll();
            for (StrangerMsgIndexModel model : list) {
                try {
                    long otherId = Long.valueOf(model.getOtherId());
                    deleteMsg(otherId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            helper.getStangerIndexDao().delete(list);
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only messages whose source is 10000, newest first. On failure the list stays empty.
     */
    public List<MsgModel> getSystemNotice() {
        List<MsgModel> list = new ArrayList<MsgModel>();
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            list = helper.getMsgDao().queryBuilder().orderBy("sendTime", false).where().eq("source", 10000).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
        return list;
    }

    public List<MsgModel> loadAfter(String otherId, long time) {
        List<MsgModel> list = new ArrayList<MsgModel>();
        try {
            DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
            // Takes only messages strictly after time. For example, time 1000 gives receiveTime of
            // 1001 or later, so the message at the cursor itself is not returned again.
            list = helper.getMsgDao().queryBuilder().orderBy("receiveTime", true).where().eq("otherId", otherId).and().ge("receiveTime", time + 1).query();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<MsgModel> loadBefore(String otherId, long time, int count) {
        List<MsgModel> list = new ArrayList<MsgModel>();
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            // Takes only messages strictly before time and only those whose meId is the current
            // user. loadAfter has no such meId filter.
            list = helper.getMsgDao().queryBuilder().orderBy("receiveTime", false).where().eq("otherId", otherId).and().eq("meId", UserConstant.getCurrentUserInfo().getId()).and().le("receiveTime", time - 1).query();
            Collections.sort(list, new SortMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
        return list;
    }

    private class SortMsg implements Comparator<MsgModel> {

        @Override
        public int compare(MsgModel m1, MsgModel m2) {
            return (int) (m1.getReceiveTime() - m2.getReceiveTime());
        }
    }

    /**
     * The newest-first order makes offset and limit pick the newest page. For example, offset 20
     * and count 20 give the 21st to 40th newest messages, which are then re-sorted with SortMsg.
     */
    public List<MsgModel> loadInfoByCount(String otherId, long count, long offset) {
        List<MsgModel> list = new ArrayList<MsgModel>();
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            list = helper.getMsgDao().queryBuilder().orderBy("receiveTime", false).offset(offset).limit(count).where().eq("otherId", otherId).query();
            LogUtil.d("list size:" + list.size());
            Collections.sort(list, new SortMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
        return list;
    }

    /**
     * Counts every message for otherId. Returns 0 on failure.
     */
    public int getInfoCount(String otherId, long count) {
        int size = 0;
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            size = helper.getMsgDao().queryBuilder().orderBy("receiveTime", false).where().eq("otherId", otherId).query().size();
            LogUtil.d("size:" + size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
        return size;
    }

    /**
     * Only the earliest created message (lowest _id) whose meId equals orderId and whose otherId
     * matches gets the new title.
     */
    public void updateMsgByOrderId(long orderId, String title, String otherId) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            MsgModel msgModel = helper.getMsgDao().queryBuilder().orderBy("_id", true).where().eq("meId", orderId).and().eq("otherId", otherId).queryForFirst();
            msgModel.setTitle(title);
            helper.getMsgDao().update(msgModel);
            notifyMsgStateUpdated(msgModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    /**
     * The state is stored as text in the url field, e.g. 3 becomes "3".
     */
    public void updateMsgById(long id, int state) {
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            MsgModel msgModel = helper.getMsgDao().queryBuilder().orderBy("receiveTime", false).where().eq("_id", id).queryForFirst();
            msgModel.setUrl("" + state);
            helper.getMsgDao().update(msgModel);
            notifyMsgStateUpdated(msgModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
    }

    /**
     * Returns true only when a message with this contentIndex carries the "123" marker written by
     * updateMsgByBonusId.
     */
    public boolean hasReceiveBonus(String bonusId) {
        try {
            DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
            MsgModel msgModel = helper.getMsgDao().queryBuilder().orderBy("receiveTime", false).where().eq("titleImgUrl", "123").and().eq("contentIndex", bonusId).queryForFirst();
            helper.getMsgDao().update(msgModel);
            notifyMsgStateUpdated(msgModel);
            helper.close();
            if (msgModel != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getMsgTableCount() {
        int size = 0;
        DataBaseHelper helper = DataBaseHelper.getHelper(MyApplication.appContext);
        try {
            List<MsgModel> list = helper.getMsgDao().queryBuilder().query();
            size = list.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();
        return size;
    }

}
