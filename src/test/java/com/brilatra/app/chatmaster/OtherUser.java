package com.brilatra.app.chatmaster;

import com.android.app.core.util.MD5;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;
import com.brilatra.app.chatmaster.service.im.ImCoreService;
import com.brilatra.app.chatmaster.service.im.ImXmppConnection;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.agora.AgoraAPI;
import io.agora.NativeAgoraAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Test support: a user on another phone (or a shop, or the system account), set up straight on the
 * backend replacement over HTTP (register with the texted code, complete the profile), who calls
 * the backend as its own app would, and on demand talks to the app over the chat server (a plain
 * Smack connection) and the signalling service (the stand-in's second client in this process).
 * Also the signed-in app user's side of the same: signing in, coming online, calls with its token.
 */
public class OtherUser {

    /** Typed on the splash screen to sign in as this user. */
    public static final String PASSWORD = "secret";
    /** The shops' password (the backend's default, setting backend.shop.password). */
    public static final String SHOP_PASSWORD = "cowboy";
    /** 1990-01-01, a birthday every list row can show an age for. */
    private static final String BIRTHDAY = "631152000000";
    private static final String DOMAIN = "chat.localhost";

    public final long id;
    public final String phone;
    public final String nickName;
    public final String token;
    private final String chatPassword;
    private XMPPTCPConnection chat;
    private final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
    private volatile int receipts = 0;
    /** Its signalling client, once it logged in there. */
    public AgoraAPI agora;
    /** What the signalling client heard, e.g. "invite a123", "joined 100002", "accepted", "end", "left 100002". */
    public final List<String> heard = new ArrayList<>();

    private OtherUser(long id, String phone, String nickName, String token, String chatPassword) {
        this.id = id;
        this.phone = phone;
        this.nickName = nickName;
        this.token = token;
        this.chatPassword = chatPassword;
    }

    private OtherUser(JsonObject session, String phone, String nickName) {
        this(session.getAsJsonObject("user").get("id").getAsLong(), phone, nickName,
                session.get("access_token").getAsString(),
                session.getAsJsonObject("user").get("xmppLoginToken").getAsString());
    }

    /**
     * Registers a new phone and completes its profile with the nick name and the fields (name,
     * value, ...; e.g. "price", "5").
     */
    public static OtherUser register(String nickName, String... fields) {
        Backend.start();
        String phone = Backend.newPhone();
        as(null, "/v1/user/get_code", "phone_number", phone);
        // the app sends the password's MD5, as NetClientAPI.register does
        OtherUser user = new OtherUser(as(null, "/v1/user/register", "phone_number", phone,
                "password", MD5.getStringMD5(PASSWORD), "validate_code", Backend.lastCode(phone)), phone, nickName);
        String[] profile = new String[fields.length + 2];
        profile[0] = "nick_name";
        profile[1] = nickName;
        System.arraycopy(fields, 0, profile, 2, fields.length);
        user.call("/v1/user/complete", profile);
        return user;
    }

    /** Registers a new phone with a profile of the gender (0 boy, 1 girl) and a birthday. */
    public static OtherUser register(String nickName, int gender) {
        return register(nickName, "gender", String.valueOf(gender), "birthday", BIRTHDAY);
    }

    /** Signs a shop in (shop 1001's phone is 19900001001). */
    public static OtherUser shop(long shopId) {
        String phone = "1990000" + shopId;
        return new OtherUser(as(null, "/v1/user/login", "phone_number", phone,
                "password", MD5.getStringMD5(SHOP_PASSWORD)), phone, null);
    }

    /** The system account (id 10000) that sends system notices, with its chat account. */
    public static OtherUser system() throws Exception {
        OtherUser system = new OtherUser(10000, null, null, null, "system-notices");
        String script = new File("stubs/im/prosody.sh").getAbsolutePath();
        assertEquals(0, new ProcessBuilder(script, "register", "10000", system.chatPassword).inheritIO().start().waitFor());
        return system;
    }

    /** A call as this user; fails unless the answer's code is 0; returns its result. */
    public JsonObject call(String path, String... fields) {
        return as(token, path, fields);
    }

    /** Coins in this user's wallet. */
    public int balance() {
        return call("/v1/wallet/balance").get("balance").getAsInt();
    }

    public void applyContact(long otherId) {
        call("/v1/relation/apply_contact", "add_user_id", String.valueOf(otherId), "msg", "hi");
    }

    /** Makes this user and the signed-in app user contacts: a request from here, accepted there. */
    public OtherUser befriendApp() {
        applyContact(UserConstant.getCurrentUserInfo().getId());
        asApp("/v1/relation/accept_contact", "apply_user_id", String.valueOf(id));
        return this;
    }

    /** Uploads the bytes to the CDN as this user's app does (get_cdn_token, then the upload); answers their URL. */
    public String upload(byte[] bytes, String contentType) throws Exception {
        JsonObject cdn = call("/v1/user/get_cdn_token");
        String boundary = "peer-upload-boundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n"
                + cdn.get("token").getAsString() + "\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\nContent-Type: "
                + contentType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(bytes);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        JsonObject answer = post(System.getProperty("chatmaster.upload.host") + "/",
                "multipart/form-data; boundary=" + boundary, body.toByteArray());
        return cdn.get("domain").getAsString() + answer.get("key").getAsString();
    }

    /** Logs in to the chat server and stays available; every chat message it gets is kept. */
    public OtherUser online() throws Exception {
        chat = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1")
                .setPort(Integer.getInteger("chatmaster.im.port", 15222))
                .setServiceName(DOMAIN)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .build());
        chat.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) {
                Message message = (Message) stanza;
                if (message.getBody() != null || message.getSubject() != null) {
                    received.add(message);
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

    public void offline() {
        if (chat != null) {
            chat.disconnect();
        }
    }

    /**
     * Waits until the signed-in app hears this user: an empty message asking for a receipt (the app
     * stores nothing for it) goes out every 300 ms until a receipt comes back.
     */
    public void reach(final long appUserId) {
        final int before = receipts;
        final long[] sent = {0};
        Backend.idleUntil("the app listening", new Backend.Condition() {
            @Override
            public boolean holds() {
                if (System.currentTimeMillis() - sent[0] > 300) {
                    sent[0] = System.currentTimeMillis();
                    Message probe = new Message(appUserId + "@" + DOMAIN, Message.Type.chat);
                    probe.addExtension(new DeliveryReceiptRequest());
                    try {
                        sendStanza(probe);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
                return receipts > before;
            }
        });
    }

    /** Sends a chat message in the app's packet format (util/PacketUtil) under this user's nick name: subject JSON, text body. */
    public void send(long to, int type, String body) throws Exception {
        MsgSubjectEntity subject = new MsgSubjectEntity();
        subject.setType(type);
        subject.setSource(1001);
        subject.setApply_id(id);
        subject.setName(nickName);
        send(to, subject, body);
    }

    /** Sends a chat message with this subject (apply_id, source... as the caller set them). */
    public void send(long to, MsgSubjectEntity subject, String body) throws Exception {
        Message message = new Message(to + "@" + DOMAIN, Message.Type.chat);
        message.setBody(body);
        message.setSubject(new Gson().toJson(subject));
        sendStanza(message);
    }

    public void sendStanza(Message message) throws Exception {
        chat.sendStanza(message);
    }

    /** The next chat message this user gets; fails after ten seconds, running the app's main looper meanwhile. */
    public Message next() {
        final Message[] message = new Message[1];
        Backend.idleUntil("a chat message to " + id, new Backend.Condition() {
            @Override
            public boolean holds() {
                try {
                    message[0] = received.poll(10, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return message[0] != null;
            }
        });
        return message[0];
    }

    /** A chat message this user got and has not taken yet, or null. */
    public Message poll() {
        return received.poll();
    }

    /** The subject of an app message, parsed as the app does. */
    public static MsgSubjectEntity subject(Message message) {
        assertNotNull("the app's packets carry a subject", message.getSubject());
        return new Gson().fromJson(message.getSubject(), MsgSubjectEntity.class);
    }

    /** Logs in to the signalling service with a client of its own; what the client hears is kept in heard. */
    public OtherUser signalling() {
        agora = new AgoraAPI(MyApplication.appContext);
        agora.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onInviteReceived(String channelID, String account, int uid) {
                heard.add("invite " + channelID);
            }

            @Override
            public void onInviteAcceptedByPeer(String channelID, String account, int uid) {
                heard.add("accepted");
            }

            @Override
            public void onInviteRefusedByPeer(String channelID, String account, int uid) {
                heard.add("refused");
            }

            @Override
            public void onInviteEndByPeer(String channelID, String account, int uid) {
                heard.add("end");
            }

            @Override
            public void onChannelUserJoined(String account, int uid) {
                heard.add("joined " + account);
            }

            @Override
            public void onChannelUserLeaved(String account, int uid) {
                heard.add("left " + account);
            }
        });
        agora.login("", String.valueOf(id), "", 0, "");
        return this;
    }

    /** Runs the main looper until the signalling client heard the text. */
    public void waitFor(final String text) {
        Backend.idleUntil("the peer to hear " + text, new Backend.Condition() {
            @Override
            public boolean holds() {
                return heard.contains(text);
            }
        });
    }

    /** Signs a new user in through the app (register, profile); answers its id. */
    public static long appUser(String nickName) throws Exception {
        Backend.start();
        SignInTest.completeProfile(SignInTest.register(Backend.newPhone(), "secret"), nickName);
        return UserConstant.getCurrentUserInfo().getId();
    }

    /**
     * Brings the signed-in app user online as the device does after sign-in: the chat service
     * started, on a fresh chat connection (one JVM keeps the last user's).
     */
    public static ImCoreService appOnline() {
        ImXmppConnection.getInstance().disconnect();
        ImCoreService service = Robolectric.buildService(ImCoreService.class).create().startCommand(0, 1).get();
        Backend.idleUntil("the chat login", new Backend.Condition() {
            @Override
            public boolean holds() {
                return ImXmppConnection.getInstance().isAuthenticated();
            }
        });
        return service;
    }

    /** A call as the signed-in app user; fails unless the answer's code is 0; returns its result. */
    public static JsonObject asApp(String path, String... fields) {
        return as(UserConstant.getCurrentUserInfo().getAccessToken(), path, fields);
    }

    /** Coins in the signed-in app user's wallet. */
    public static int appBalance() {
        return asApp("/v1/wallet/balance").get("balance").getAsInt();
    }

    /** The signed-in app user as the server has it. */
    public static JsonObject mine() {
        return asApp("/v1/user/get", "get_id", "" + UserConstant.getCurrentUserInfo().getId()).getAsJsonObject("user");
    }

    /** A call with the access token of any user (null: none); fails unless the answer's code is 0; returns its result. */
    public static JsonObject as(String token, String path, String... fields) {
        JsonObject answer = answer(token, path, fields);
        assertEquals(path + ": " + answer, 0, answer.get("code").getAsInt());
        return answer.getAsJsonObject("result");
    }

    /** A form POST with the access token of any user (null: none); returns the whole answer (code, message, result). */
    private static JsonObject answer(String token, String path, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            if (token != null) {
                form.append("access_token=").append(URLEncoder.encode(token, "UTF-8"));
            }
            for (int i = 0; i < fields.length; i += 2) {
                form.append(form.length() > 0 ? "&" : "").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            return post(System.getProperty("chatmaster.host") + path, "application/x-www-form-urlencoded",
                    form.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }

    private static JsonObject post(String url, String type, byte[] body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", type);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body);
        }
        // an error status still carries the answer's envelope
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        return JsonParser.parseString(new String(read(in), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The bytes served at the URL; fails on an error status. */
    public static byte[] fetch(String url) throws Exception {
        return read(new URL(url).openConnection().getInputStream());
    }

    private static byte[] read(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = stream) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }
}
