package com.brilatra.app.chatmaster.service.im;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.SignInTest;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;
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
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Test support for chat: the signed-in app user online on the chat server, and a second user
 * (registered through the backend's HTTP API) who talks to it over a plain Smack connection.
 */
public class ChatPeer {

    private static final String DOMAIN = "chat.localhost";

    public final long id;
    public final String token;
    private XMPPTCPConnection connection;
    private final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();

    private ChatPeer(long id, String token) {
        this.id = id;
        this.token = token;
    }

    static String newPhone() {
        return Backend.newPhone();
    }

    /** Signs a new user in through the app (register, profile); answers its id. */
    public static long appUser(String nick) throws Exception {
        Backend.start();
        SignInTest.completeProfile(SignInTest.register(newPhone(), "secret"), nick);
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

    /** The system account (id 10000) that sends system notices, with its chat account. */
    public static ChatPeer system() throws Exception {
        ChatPeer system = new ChatPeer(10000, null);
        system.chatPassword = "system-notices";
        String script = new java.io.File("stubs/im/prosody.sh").getAbsolutePath();
        assertEquals(0, new ProcessBuilder(script, "register", "10000", system.chatPassword).inheritIO().start().waitFor());
        return system;
    }

    /** Stops the chat server (and waits until it is gone), or starts it again. */
    public static void chatServer(boolean up) throws Exception {
        String script = new java.io.File("stubs/im/prosody.sh").getAbsolutePath();
        if (up) {
            assertEquals(0, new ProcessBuilder(script, "start").inheritIO().start().waitFor());
            return;
        }
        String pid = new String(java.nio.file.Files.readAllBytes(new java.io.File("target/prosody/prosody.pid").toPath())).trim();
        new ProcessBuilder(script, "stop").inheritIO().start().waitFor();
        for (int i = 0; i < 100 && new ProcessBuilder("kill", "-0", pid).start().waitFor() == 0; i++) {
            Thread.sleep(100);
        }
    }

    /** Registers a user through the backend's HTTP API, with a nick name; not yet on the chat server. */
    public static ChatPeer register(String nick) throws Exception {
        String phone = newPhone();
        post("/v1/user/get_code", "phone_number", phone);
        JsonObject session = post("/v1/user/register", "phone_number", phone, "password", "secret",
                "validate_code", Backend.lastCode(phone));
        ChatPeer peer = new ChatPeer(session.getAsJsonObject("user").get("id").getAsLong(),
                session.get("access_token").getAsString());
        peer.chatPassword = session.getAsJsonObject("user").get("xmppLoginToken").getAsString();
        peer.call("/v1/user/complete", "nick_name", nick);
        return peer;
    }

    private String chatPassword;

    /** Logs in to the chat server and stays available; every chat message it gets is kept. */
    public ChatPeer online() throws Exception {
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1")
                .setPort(Integer.getInteger("chatmaster.im.port", 15222))
                .setServiceName(DOMAIN)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .build();
        connection = new XMPPTCPConnection(config);
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) {
                Message message = (Message) stanza;
                if (message.getBody() != null || message.getSubject() != null) {
                    received.add(message);
                }
            }
        }, new StanzaTypeFilter(Message.class));
        connection.connect();
        connection.login(String.valueOf(id), chatPassword, "peer");
        connection.sendStanza(new Presence(Presence.Type.available));
        return this;
    }

    public void offline() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /** Sends a chat message in the app's packet format (util/PacketUtil): subject JSON, text body. */
    public void send(long to, int type, String body, String nick) throws Exception {
        MsgSubjectEntity subject = new MsgSubjectEntity();
        subject.setType(type);
        subject.setSource(1001);
        subject.setApply_id(id);
        subject.setName(nick);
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
        connection.sendStanza(message);
    }

    /** The next chat message the peer gets; fails after ten seconds, running the app's main looper meanwhile. */
    public Message next() throws InterruptedException {
        final Message[] message = new Message[1];
        Backend.idleUntil("a chat message to the peer", new Backend.Condition() {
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

    /** A chat message the peer got and has not taken yet, or null. */
    public Message poll() {
        return received.poll();
    }

    /** The subject of an app message, parsed as the app does. */
    public static MsgSubjectEntity subject(Message message) {
        assertNotNull("the app's packets carry a subject", message.getSubject());
        return new Gson().fromJson(message.getSubject(), MsgSubjectEntity.class);
    }

    /** Uploads the bytes to the CDN as this user does (get_cdn_token, then the upload); answers their URL. */
    public String upload(byte[] bytes, String contentType) throws Exception {
        JsonObject token = call("/v1/user/get_cdn_token");
        String boundary = "peer-upload-boundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n"
                + token.get("token").getAsString() + "\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\nContent-Type: "
                + contentType + "\r\n\r\n").getBytes("UTF-8"));
        body.write(bytes);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("chatmaster.upload.host") + "/").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = http.getOutputStream()) {
            body.writeTo(out);
        }
        JsonObject answer = JsonParser.parseString(new String(read(http), "UTF-8")).getAsJsonObject();
        return token.get("domain").getAsString() + answer.get("key").getAsString();
    }

    /** The bytes served at the URL. */
    public static byte[] fetch(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static byte[] read(HttpURLConnection http) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }

    /** A backend call as the signed-in app user. */
    public static JsonObject asApp(String path, String... params) throws Exception {
        return new ChatPeer(UserConstant.getCurrentUserInfo().getId(), UserConstant.getCurrentUserInfo().getAccessToken())
                .call(path, params);
    }

    /** A backend call as this user; answers the result, failing on a non-zero code. */
    public JsonObject call(String path, String... params) throws Exception {
        String[] all = new String[params.length + 2];
        all[0] = "access_token";
        all[1] = token;
        System.arraycopy(params, 0, all, 2, params.length);
        return post(path, all);
    }

    private static JsonObject post(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("chatmaster.host") + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        JsonObject envelope = JsonParser.parseString(new String(read(http), "UTF-8")).getAsJsonObject();
        assertEquals(path + ": " + envelope, 0, envelope.get("code").getAsInt());
        return envelope.getAsJsonObject("result");
    }
}
