/*
 * Receives incoming XMPP messages and turns them into stored chat records, while also serving as a
 * hub for app-level callbacks. The stanza filter built in initFilterAndListener does the real
 * work: it hands every stanza to dealMessage and accepts it, while the paired listener does
 * nothing, and ImXmppConnection.login registers both on the connection. dealMessage announces
 * presence and answers delivery-receipt requests. When a receipt comes back, it updates the
 * outgoing message's state. Otherwise it parses a JSON subject into MsgSubjectEntity and passes
 * filled MsgModel and MsgIndexModel objects to MessageProcessHelper. The single instance also
 * holds one new-message listener, one anon listener and a map of close listeners keyed by name.
 */
package com.brilatra.app.chatmaster.service.im;

import com.google.gson.Gson;
import com.brilatra.app.chatmaster.db.MsgIndexModel;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.db.MsgSendState;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;

public class ImMessageProcess {
    private StanzaFilter stanzaFilter;

    private StanzaListener stanzaListener;

    public AnonListener anonListener;

    public NewMsgListener newMsgListener;


    /**
     * Close listeners keyed by a caller-chosen class name, so each name holds at most one
     * listener; it is a plain HashMap with no locking.
     */
    public Map<String,CloseListener> listenerMap = new HashMap<>();

    public NewMsgListener getNewMsgListener() {
        return newMsgListener;
    }

    public void setNewMsgListener(NewMsgListener newMsgListener) {
        this.newMsgListener = newMsgListener;
    }

    public void removeNewMsgListener(){
        newMsgListener = null;
    }

    public AnonListener getAnonListener() {
        return anonListener;
    }

    public void setAnonListener(AnonListener anonListener) {
        this.anonListener = anonListener;
    }

    public void removeAnonListener(){
        anonListener = null;
    }

    /**
     * Locks on this instance while calling the anon listener, so two notifyAnno calls on the
     * singleton never overlap; setAnonListener and removeAnonListener do not take the lock, and a
     * null listener makes the call a no-op.
     */
    public void notifyAnno(int type,UserInfoModel userInfoModel,String voice){
        synchronized (this) {
            if (anonListener != null) {
                anonListener.alistener(type, userInfoModel, voice);
            }
        }
    }

    public interface AnonListener{
        public void alistener(int type,UserInfoModel userInfoModel,String channel);
    }

    /**
     * Both branches end with the new listener stored under className, replacing any earlier one;
     * for example, registering two listeners as "A" leaves only the second.
     */
    public void addListener(String className,CloseListener closeListener){
        if(listenerMap.isEmpty()){
            listenerMap.put(className,closeListener);
        }else{
            CloseListener closeListenerTemp = listenerMap.get(className);
            if(closeListenerTemp!=null){
                listenerMap.remove(className);
            }
            listenerMap.put(className,closeListener);
        }
    }

    public void removeListener(String className){
        listenerMap.remove(className);
    }

    /**
     * Calls closeVoice on every registered listener in HashMap iteration order, which is
     * unspecified; an empty map does nothing.
     */
    public void notifyClose(long userId){
        Set<Map.Entry<String, CloseListener>> en = listenerMap.entrySet();
        for (Map.Entry<String, CloseListener> entry : en) {
            entry.getValue().closeVoice(userId);
        }
    }

    /**
     * Same fan-out as notifyClose, calling startVoice on each listener.
     */
    public void notifyStart(long userId){
        Set<Map.Entry<String, CloseListener>> en = listenerMap.entrySet();
        for (Map.Entry<String, CloseListener> entry : en) {
            entry.getValue().startVoice(userId);
        }
    }

    /**
     * Same fan-out as notifyClose, calling offLine on each listener.
     */
    public void notifyOffline(long userId){
        Set<Map.Entry<String, CloseListener>> en = listenerMap.entrySet();
        for (Map.Entry<String, CloseListener> entry : en) {
            entry.getValue().offLine(userId);
        }
    }

    /**
     * Callbacks that each receive a user id; notifyClose, notifyStart and notifyOffline deliver
     * them to every entry in listenerMap.
     */
    public interface CloseListener{
        public void closeVoice(long userId);
        public void startVoice(long userId);
        public void offLine(long userId);
    }

    /**
     * Carries no data; dealMessage calls it at most once per message that has a body or subject.
     */
    public interface NewMsgListener{
        public void arrive();
    }

    private Gson gson = new Gson();

    private static ImMessageProcess instance;

    /**
     * Creates the singleton lazily on first call, without locking.
     */
    public static ImMessageProcess instance() {
        if (instance == null) {
            instance = new ImMessageProcess();
        }
        return instance;
    }

    /**
     * Building the filter and listener here means the getters return non-null values until a
     * setter replaces them.
     */
    private ImMessageProcess() {
        initFilterAndListener();
    }

    /**
     * Calling this again replaces both fields with fresh objects.
     */
    public void initFilterAndListener() {
        stanzaFilter = new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                // The cast assumes only Message stanzas reach this filter.
                Message message = (Message) stanza;
                LogUtil.e(" Message message = (Message) stanza;====");
                // All processing happens inside the filter, and returning true then hands every
                // stanza to the listener, which ignores it.
                dealMessage(message);
                return true;
            }
        };

        stanzaListener = new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) {
            }
        };
    }

    public StanzaListener getStanzaListener() {
        return this.stanzaListener;
    }

    public void setStanzaListener(StanzaListener stanzaListener) {
        this.stanzaListener = stanzaListener;
    }

    public StanzaFilter getStanzaFilter() {
        return stanzaFilter;
    }

    public void setStanzaFilter(StanzaFilter stanzaFilter) {
        this.stanzaFilter = stanzaFilter;
    }

    private void dealMessage(Message message) {
        LogUtil.d("receive messge:" + message.toXML().toString());
        // Every incoming message first triggers an available/chat presence; sendMessage sends it
        // only when the connection is both connected and authenticated.
        Presence presence = new Presence(Presence.Type.available);
        presence.setMode(Presence.Mode.chat);
        ImXmppConnection.getInstance().sendMessage(presence);
        if (message != null) {

            // A cheap text check on the serialized XML guards the extension lookup, and only a
            // real request element in the receipts namespace produces a reply.
            if(message.toXML().toString().contains("request")){
                ExtensionElement deliveryReceiptRequest = message.getExtension("request", "urn:xmpp:receipts");
                if(deliveryReceiptRequest!=null){
                    // The reply swaps from and to and carries the incoming stanza id, which lets
                    // the sender match the receipt to its own record.
                    Message sendMessage = new Message();
                    sendMessage.setTo(message.getFrom());
                    sendMessage.setFrom(message.getTo());
                    DeliveryReceipt deliveryReceipt = new DeliveryReceipt(message.getStanzaId());
                    sendMessage.addExtension(deliveryReceipt);
                    LogUtil.d("send receipt messge:" + sendMessage.toXML().toString());
                    ImXmppConnection.getInstance().sendMessage(sendMessage);
                }
            }

            // A received receipt carries the stanza id of one of this app's outgoing messages:
            // state 2 is written to that record and no chat record is created.
            DeliveryReceipt receipt = (DeliveryReceipt) message.getExtension("received", "urn:xmpp:receipts");
            LogUtil.d("DeliveryReceipt.received==");
            if (receipt != null) {
                String id = receipt.getId();
                MessageManager.getInstance().updateMsgModelState(id, 2);
            } else{
                String subject = message.getSubject();
                // Messages with neither body nor subject are ignored.
                if(message.getBody() != null || subject != null) {
                    // Bare ids are the text before '@', e.g. 12345@host/res becomes 12345; from
                    // and to must be non-null here.
                    String otherId = message.getFrom().split("@")[0];
                    String targetId = message.getTo().split("@")[0];
                    String msgBody = message.getBody();
                    String msgId = message.getStanzaId();

                    MsgSubjectEntity msgSubjectEntity = null;
                    // A subject that does not parse as MsgSubjectEntity is logged and leaves the
                    // entity null, which skips storage below.
                    if (subject != null) {
                        try {
                            msgSubjectEntity = gson.fromJson(subject, MsgSubjectEntity.class);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    // One local timestamp serves as both send and receive time in both models; no
                    // time is read from the stanza.
                    long now = System.currentTimeMillis();
                    MsgModel msgModel = new MsgModel();
                    MsgIndexModel msgIndexModel = new MsgIndexModel();

                    // Fires only when there is no parsed subject, including a subject that failed
                    // to parse; the stored path notifies after saving, so each message yields one
                    // arrive call at most.
                    if(newMsgListener!=null && msgSubjectEntity == null){
                        newMsgListener.arrive();
                    }

                    msgModel.setOtherId(otherId);
                    msgIndexModel.setOtherId(otherId);

                    // Only messages with a parsed subject are persisted, and the subject supplies
                    // title, image, index, avatar, name, url and channel to both models.
                    if(subject != null && msgSubjectEntity != null) {
                        int type = msgSubjectEntity.getType();
                        msgModel.setTitle(msgSubjectEntity.getTitle());
                        msgModel.setTitleImgUrl(msgSubjectEntity.getImgUrl());
                        msgModel.setContentIndex(msgSubjectEntity.getIndex());
                        msgModel.setAvatar(msgSubjectEntity.getAvatar());
                        msgModel.setNickName(msgSubjectEntity.getName());
                        msgModel.setUrl(msgSubjectEntity.getUrl());
                        msgModel.setChannel(msgSubjectEntity.getChannel());

                        // A nonzero apply_id overrides the sender-derived otherId in both models,
                        // e.g. apply_id 77 files the message under "77" rather than the sender's
                        // id.
                        if (msgSubjectEntity.getApply_id() != 0l) {
                            msgModel.setOtherId(msgSubjectEntity.getApply_id() + "");
                            msgIndexModel.setOtherId(msgSubjectEntity.getApply_id() + "");
                        }

                        msgIndexModel.setTitle(msgSubjectEntity.getTitle());
                        msgIndexModel.setContentIndex(msgSubjectEntity.getIndex());
                        msgIndexModel.setAvatar(msgSubjectEntity.getAvatar());
                        msgIndexModel.setNickName(msgSubjectEntity.getName());
                        msgIndexModel.setUrl(msgSubjectEntity.getUrl());
                        msgIndexModel.setChannel(msgSubjectEntity.getChannel());

                        int source = msgSubjectEntity.getSource();

                        msgModel.setMsgId(msgId);
                        msgModel.setContent(msgBody);
                        msgModel.setSource(source);
                        msgModel.setType(type);
                        msgModel.setSendTime(now);
                        msgModel.setReceiveTime(now);

                        msgIndexModel.setMsgId(msgId);
                        msgIndexModel.setContent(msgBody);
                        msgIndexModel.setSource(source);
                        msgIndexModel.setType(type);
                        msgIndexModel.setSendTime(now);
                        msgIndexModel.setReceiveTime(now);

                        // Incoming messages are stored as SUCCESS, and both models are fully
                        // filled before the helper receives them along with the entity.
                        msgModel.setState(MsgSendState.SUCCESS);
                        MessageProcessHelper.dealMessage(msgModel, msgIndexModel, msgSubjectEntity);

                        // Notifies only after the helper call returns.
                        if(newMsgListener!=null){
                            newMsgListener.arrive();
                        }
                    }

                }
            }



        }

    }
}
