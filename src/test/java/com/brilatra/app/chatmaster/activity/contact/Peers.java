package com.brilatra.app.chatmaster.activity.contact;

import com.android.app.core.util.MD5;
import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;

/**
 * Test support: the other accounts of a test (shops, other people) act through the backend
 * replacement's HTTP API, as their own apps would.
 */
public class Peers {

    /** The shops' password (the backend's default, setting backend.shop.password). */
    public static final String SHOP_PASSWORD = "cowboy";


    /** A signed-in account: its id, access token and chat password. */
    public static class Account {
        public final long id;
        public final String token;
        public final String chatPassword;
        private XMPPTCPConnection chat;
        private final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
        private volatile int receipts = 0;

        Account(JsonObject session) {
            JsonObject user = session.getAsJsonObject("user");
            id = user.get("id").getAsLong();
            token = session.get("access_token").getAsString();
            chatPassword = user.get("xmppLoginToken").getAsString();
        }

        /** Comes online on the chat server (a plain Smack connection); keeps the chat messages it gets. */
        public Account online() throws Exception {
            chat = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setHost("127.0.0.1")
                    .setPort(Integer.getInteger("chatmaster.im.port", 15222))
                    .setServiceName(System.getProperty("chatmaster.im.domain"))
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .build());
            chat.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) {
                    if (((Message) stanza).getSubject() != null) {
                        received.add((Message) stanza);
                    }
                    if (stanza.getExtension(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE) != null) {
                        receipts++;
                    }
                }
            }, new StanzaTypeFilter(Message.class));
            chat.connect();
            chat.login(String.valueOf(id), chatPassword, "peer");
            chat.sendStanza(new Presence(Presence.Type.available));
            return this;
        }

        /**
         * Waits until the signed-in app hears this account: an empty message asking for a receipt
         * (the app stores nothing for it) goes out every 300 ms until a receipt comes back.
         */
        public void reach(final long appUserId) {
            final int before = receipts;
            final long[] sent = {0};
            Backend.idleUntil("the app listening", new Backend.Condition() {
                @Override
                public boolean holds() {
                    if (System.currentTimeMillis() - sent[0] > 300) {
                        sent[0] = System.currentTimeMillis();
                        Message probe = new Message(appUserId + "@" + System.getProperty("chatmaster.im.domain"), Message.Type.chat);
                        probe.addExtension(new DeliveryReceiptRequest());
                        try {
                            chat.sendStanza(probe);
                        } catch (SmackException.NotConnectedException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                    return receipts > before;
                }
            });
        }

        public void offline() {
            chat.disconnect();
        }

        /** Sends a chat message as the app does (util/PacketUtil): the subject JSON, the body text. */
        public void send(long to, MsgSubjectEntity subject, String body) throws Exception {
            Message message = new Message(to + "@" + System.getProperty("chatmaster.im.domain"), Message.Type.chat);
            message.setSubject(new Gson().toJson(subject));
            message.setBody(body);
            chat.sendStanza(message);
        }

        /** The subject of the next chat message it gets (the main looper runs meanwhile). */
        public MsgSubjectEntity next() {
            final Message[] message = new Message[1];
            Backend.idleUntil("a chat message to " + id, new Backend.Condition() {
                @Override
                public boolean holds() {
                    message[0] = received.poll();
                    return message[0] != null;
                }
            });
            return new Gson().fromJson(message[0].getSubject(), MsgSubjectEntity.class);
        }
    }

    /** Signs a shop in (shop 1001's phone is 19900001001). */
    public static Account shop(long shopId) {
        return new Account(call("/v1/user/login", null, "phone_number", "1990000" + shopId,
                "password", MD5.getStringMD5(SHOP_PASSWORD)));
    }

    /** Registers a new person with a nickname. */
    public static Account person(String nickName) {
        String phone = Backend.newPhone();
        call("/v1/user/get_code", null, "phone_number", phone);
        Account account = new Account(call("/v1/user/register", null, "phone_number", phone,
                "password", MD5.getStringMD5("secret"), "validate_code", Backend.lastCode(phone)));
        call("/v1/user/complete", account.token, "nick_name", nickName, "gender", "1", "birthday", "788918400000");
        return account;
    }

    /** One call; fails unless the answer's code is 0. Returns its result. */
    public static JsonObject call(String path, String token, String... fields) {
        JsonObject answer = answer(path, token, fields);
        assertEquals(path + ": " + answer, 0, answer.get("code").getAsInt());
        return answer.getAsJsonObject("result");
    }

    /** One call's whole answer ({code, message, result}). */
    public static JsonObject answer(String path, String token, String... fields) {
        try {
            StringBuilder form = new StringBuilder(token == null ? "" : "access_token=" + token);
            for (int i = 0; i < fields.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("chatmaster.host") + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
