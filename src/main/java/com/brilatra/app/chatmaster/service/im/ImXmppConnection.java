/*
 * Owns the single Smack TCP connection to the IM server and the paths for logging in and sending
 * stanzas. The connection lives in a static field that getInstance, getConnection and connect
 * rebuild when it is null and that disconnect clears. Each rebuild installs a connection listener
 * and a 5-second ping, and their failures call ImCoreService.login. Callers connect first, then
 * login registers ImMessageProcess's filter and listener and announces presence.
 * sendMessageWithCallBack adds a receipt request and records the stanza id before sending; a
 * failed send is queued and retried on one background thread, and the record is marked FAIL after
 * five failed attempts.
 */
package com.brilatra.app.chatmaster.service.im;

import android.content.Context;

import com.android.app.core.util.SharedPreferenceUtil;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.db.manager.MessageManager;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.brilatra.app.chatmaster.db.MsgSendState;

import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

public class ImXmppConnection {
    private static ImXmppConnection connection = null;
    /**
     * A one-thread pool, so RetryThread tasks run one at a time in submission order.
     */
    private ExecutorService singleThread;

    /**
     * Shared between failing senders and RetryThread: each failure adds one entry and submits one
     * task, and a task keeps polling entries until the queue is empty or one send succeeds.
     */
    private LinkedBlockingQueue<RetryModel> retryQueue = new LinkedBlockingQueue<>();

    static {
        // Sets a default 5000 ms reply timeout; initConnection then sets 10 s on its own
        // connection.
        SmackConfiguration.setDefaultPacketReplyTimeout(5000);
        // Removes DIGEST-MD5 from the SASL mechanisms Smack will try, leaving the others the
        // server offers.
        SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
    }

    /**
     * Synchronized on the class. Besides creating the singleton, it rebuilds the static connection
     * whenever disconnect left it null, so the next call returns a new, unconnected connection.
     */
    public static synchronized ImXmppConnection getInstance() {
        if (connection == null) {
            connection = new ImXmppConnection();
        }
        if(xmppConnection==null){
            initConnection();
        }
        return connection;
    }

    public boolean isConnected(){
        return xmppConnection!=null && xmppConnection.isConnected();
    }

    public boolean isAuthenticated(){
        if(xmppConnection==null){
            return false;
        }else{
            return xmppConnection.isAuthenticated();
        }
    }

    /**
     * The pool is created before initConnection, so retries can be submitted as soon as the
     * instance exists.
     */
    private ImXmppConnection() {
        singleThread = Executors.newFixedThreadPool(1);
        initConnection();
    }

    /**
     * Static, so one connection is shared process-wide and rebuilt by several entry points; only
     * getInstance and disconnect touch it under the class lock.
     */
    private static AbstractXMPPConnection xmppConnection = null;

    public AbstractXMPPConnection getConnection(){
        if(xmppConnection==null){
            initConnection();
        }
        return xmppConnection;
    }

    public static void initConnection() {
        initConnection(NetClientAPI.ImNetConfig.IM_HOST, NetClientAPI.ImNetConfig.IM_PORT,
                NetClientAPI.ImNetConfig.IM_SERVICE_NAME);
    }

    /**
     * Builds a connection that requires TLS, with the debugger off; each call creates a new
     * connection object with its own connection listener and ping manager.
     */
    private static void initConnection(String host, int port, String name) {
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        builder.setDebuggerEnabled(false);
        builder.setHost(host);
        builder.setPort(port);
        builder.setServiceName(name);
        xmppConnection = new XMPPTCPConnection(builder.build());
        // A 10 s reply timeout for this connection, overriding the 5000 ms default.
        xmppConnection.setPacketReplyTimeout(10 * 1000);
        xmppConnection.addConnectionListener(new ConnectionListener() {

            // Reconnection success, failure and each countdown tick all route back to
            // ImCoreService.login.
            @Override
            public void reconnectionSuccessful() {
                ImCoreService.getInstance().login();
            }

            @Override
            public void reconnectionFailed(Exception e) {
                e.printStackTrace();
                LogUtil.d("reconnection failed");
                ImCoreService.getInstance().login();
            }

            @Override
            public void reconnectingIn(int seconds) {
                ImCoreService.getInstance().login();
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                LogUtil.d(e.getMessage());
                // A stream conflict error means another session took this account, so the app logs
                // the account out and drops the connection instead of logging in again; any other
                // error, or a null message, triggers login.
                if (e.getMessage() != null && e.getMessage().contains(
                        "<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>")) {
                    ImCoreService.getInstance().accountConflictLogout();
                    ImXmppConnection.getInstance().disconnect();
                } else {
                    ImCoreService.getInstance().login();
                }
            }

            @Override
            public void connectionClosed() {
            }

            @Override
            public void authenticated(XMPPConnection connection, boolean resumed) {
				// Runs after each authentication, resumed ones included, to fetch offline
				// messages.
				CoreServiceHelper.getOfflineMessage();
            }

            @Override
            public void connected(XMPPConnection connection) {
            }
        });

        PingManager pingManager = PingManager.getInstanceFor(xmppConnection);
        // Pings the server every 5 seconds, and each failed ping triggers login.
        pingManager.setPingInterval(5);
        pingManager.registerPingFailedListener(new PingFailedListener() {
            @Override
            public void pingFailed() {
                ImCoreService.getInstance().login();
            }
        });

    }

    /**
     * Rebuilds the connection if it is null and connects only if not already connected; Smack
     * connection errors propagate to the caller.
     */
    public void connect() throws Exception {
        LogUtil.e("connection " + xmppConnection);
        if (xmppConnection == null) {
            initConnection();
        }
        if(!xmppConnection.isConnected()){
            xmppConnection.connect();
        }

    }

    /**
     * Clears the field under the class lock, then disconnects outside it, so a slow disconnect
     * does not block getInstance; the next getInstance, getConnection or connect builds a new
     * connection.
     */
    public void disconnect() {
        AbstractXMPPConnection old;
        synchronized (ImXmppConnection.class) {
            old = xmppConnection;
            ImXmppConnection.xmppConnection = null;
        }
        if (old != null) {
            old.disconnect();
        }
    }

    /**
     * Does nothing unless connected. A login_type of 0 uses the stored password and any other
     * value uses the current user's XMPP token; the user id becomes the username and the user name
     * the resource.
     */
    public void login(Context context) throws IOException, XMPPException, SmackException {
        if (xmppConnection != null && xmppConnection.isConnected()) {
            int loginType = SharedPreferenceUtil.getInt(context, "login_type");
            String xmppLoginToken = "";
            if (loginType == 0) {
               xmppLoginToken = SharedPreferenceUtil.getString(context, "current_password");
            } else {
                xmppLoginToken = UserConstant.getCurrentUserInfo().getXmppLoginToken();
            }
            xmppConnection.login(UserConstant.getCurrentUserInfo().getId() + "", xmppLoginToken, UserConstant.getCurrentUserInfo().getUser_name());
            // Incoming stanzas are then passed to ImMessageProcess's filter, which processes each
            // message.
            xmppConnection.addSyncStanzaListener(ImMessageProcess.instance().getStanzaListener(),
                    ImMessageProcess.instance().getStanzaFilter());
            Presence presence = new Presence(Presence.Type.available);
            presence.setMode(Presence.Mode.chat);
            xmppConnection.sendStanza(presence);
            Roster roster = Roster.getInstanceFor(xmppConnection);
            // Blocks until the roster loads if it is not yet loaded; its entries are only printed.
            if (!roster.isLoaded()) roster.reloadAndWait();
            Collection<RosterEntry> entries = roster.getEntries();
            for (RosterEntry entry : entries) {
                System.out.println("Here: " + entry);
            }

        }
    }

    /**
     * Returns true only when the connection is connected and authenticated and the send did not
     * throw; a throw triggers login, and nothing is queued for retry here.
     */
    public boolean sendMessage(Stanza pakcet) {
        boolean result = false;
        try {
            if (xmppConnection.isConnected() && xmppConnection.isAuthenticated()) {
                xmppConnection.sendStanza(pakcet);
                result = true;
            }
        } catch (Exception e) {
            ImCoreService.getInstance().login();
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stores the packet's stanza id, the id a receipt echoes back, on message record msgId before
     * sending. On success the listener gets delayUpdate and then send(true), and true is returned
     * even without a listener. On failure login is triggered, the packet is queued with a retry
     * task, and false is returned.
     */
    public boolean sendMessageWithCallBack(long msgId,Message packet, SendPacketListener listener) {
        boolean result = false;
        Message msgPacket = packet;
        DeliveryReceiptRequest.addTo(msgPacket);
        MessageManager.getInstance().updateMsgModelMsgId(msgId,msgPacket.getStanzaId());
            try {
                xmppConnection.sendStanza(packet);
                result = true;
            if (listener != null) {
                listener.delayUpdate(msgId);
                LogUtil.d("packet messge:" + packet.toXML().toString());
                listener.send(msgId, true, packet);
            }
        } catch (Exception e) {
            e.printStackTrace();
                ImCoreService.getInstance().login();
                RetryModel model = new RetryModel(listener, msgId, packet);
                retryQueue.add(model);
                singleThread.execute(new RetryThread());
        }
        return result;
    }


    /**
     * Tries each polled entry up to five times, pausing 3 s after each of the first four failures.
     * After a fifth failure the record is marked FAIL, send(false) is reported, and a further 3 s
     * pause follows, 15 s of waiting in all. A success reports to the listener and ends the task.
     */
    private class RetryThread implements Runnable{

        @Override
        public void run() {
            while(retryQueue.size()>0){
                RetryModel reModel = retryQueue.poll();
                for (int i = 0; i < 5; i++) {
                    try {
                        // Sends on whatever connection the static field holds now, which may be
                        // newer than the one the first attempt failed on.
                        xmppConnection.sendStanza(reModel.getMsgPacket());
                        if (reModel.getSendPacketListener() != null) {
                            reModel.getSendPacketListener().delayUpdate(reModel.getMsgModelId());
                            reModel.getSendPacketListener().send(reModel.getMsgModelId(), true, reModel.getMsgPacket());
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ImCoreService.getInstance().login();
                        if (i == 4) {
                            MessageManager.getInstance().updateSendState(reModel.getMsgModelId(), MsgSendState.FAIL);
                            if (reModel.getSendPacketListener() != null) {
                                reModel.getSendPacketListener().send(reModel.getMsgModelId(), false, reModel.getMsgPacket());
                            }
                        } else {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Holds what a retry needs: the listener, the message record id and the packet with its
     * receipt request already added.
     */
    public class RetryModel{
        private SendPacketListener sendPacketListener;
        private long msgModelId;
        private Message msgPacket;

        public RetryModel(SendPacketListener sendPacketListener, long msgModelId, Message msgPacket) {
            this.sendPacketListener = sendPacketListener;
            this.msgModelId = msgModelId;
            this.msgPacket = msgPacket;
        }

        public SendPacketListener getSendPacketListener() {
            return sendPacketListener;
        }

        public void setSendPacketListener(SendPacketListener sendPacketListener) {
            this.sendPacketListener = sendPacketListener;
        }

        public long getMsgModelId() {
            return msgModelId;
        }

        public void setMsgModelId(long msgModelId) {
            this.msgModelId = msgModelId;
        }

        public Message getMsgPacket() {
            return msgPacket;
        }

        public void setMsgPacket(Message msgPacket) {
            this.msgPacket = msgPacket;
        }
    }


    /**
     * send reports the outcome per record id; delayUpdate comes just before each successful send
     * report, on the first attempt and on retries alike.
     */
    public interface SendPacketListener {
        public void send(long msgModelId, boolean success, Message msgPacket);
        public void delayUpdate(Long msgModelId);
    }

}
