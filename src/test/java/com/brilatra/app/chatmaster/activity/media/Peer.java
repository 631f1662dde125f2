package com.brilatra.app.chatmaster.activity.media;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.MyApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.agora.AgoraAPI;
import io.agora.NativeAgoraAPI;

import static org.junit.Assert.assertEquals;

/**
 * Test support: a second user, the other side of a call, made through the backend's HTTP API, with
 * its own signalling client (the stand-in's second account in this process) that logs what it hears.
 */
public class Peer extends NativeAgoraAPI.CallBack {

    public final long id;
    public final String token;
    public final AgoraAPI agora;
    /** What the client heard, e.g. "invite a123", "joined 100002", "accepted", "end", "left 100002". */
    public final List<String> heard = new ArrayList<>();

    private Peer(long id, String token) {
        this.id = id;
        this.token = token;
        agora = new AgoraAPI(MyApplication.appContext);
        agora.callbackSet(this);
        agora.login("", String.valueOf(id), "", 0, "");
    }

    /** Registers a new user with the phone; fields are stored into its profile (e.g. "price", "5"). */
    public static Peer register(String phone, String... fields) {
        as(null, "/v1/user/get_code", "phone_number", phone);
        JsonObject session = as(null, "/v1/user/register", "phone_number", phone, "password", "secret",
                "validate_code", Backend.lastCode(phone));
        Peer peer = new Peer(session.getAsJsonObject("user").get("id").getAsLong(),
                session.get("access_token").getAsString());
        String[] update = new String[fields.length + 2];
        update[0] = "nick_name";
        update[1] = "Peer" + peer.id;
        System.arraycopy(fields, 0, update, 2, fields.length);
        peer.call("/v1/user/update", update);
        return peer;
    }

    /** A call as this user; fails unless the answer's code is 0; returns its result. */
    public JsonObject call(String path, String... fields) {
        return as(token, path, fields);
    }

    /** A call as this user; returns the whole answer (code, message, result). */
    public JsonObject answer(String path, String... fields) {
        return request(path, token, fields);
    }

    /** A call with the access token of any user (null: none). */
    public static JsonObject as(String token, String path, String... fields) {
        JsonObject answer = request(path, token, fields);
        assertEquals(path + ": " + answer, 0, answer.get("code").getAsInt());
        return answer.getAsJsonObject("result");
    }

    private static JsonObject request(String path, String token, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            if (token != null) {
                form.append("access_token=").append(token);
            }
            for (int i = 0; i < fields.length; i += 2) {
                form.append(form.length() > 0 ? "&" : "").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            // the backend reads query fields the same as form fields, for any method
            HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("chatmaster.host") + path
                    + "?" + form).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return JsonParser.parseString(new String(body.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(path, e);
        }
    }

    /** Coins in this user's wallet. */
    public int balance() {
        return call("/v1/wallet/balance").get("balance").getAsInt();
    }

    /** Runs the main looper until the client heard the text. */
    public void waitFor(final String text) {
        Backend.idleUntil("the peer to hear " + text, new Backend.Condition() {
            @Override
            public boolean holds() {
                return heard.contains(text);
            }
        });
    }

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
}
