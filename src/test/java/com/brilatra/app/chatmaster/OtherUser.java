package com.brilatra.app.chatmaster;

import com.android.app.core.util.MD5;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * Test support: a user on another phone, set up straight on the backend replacement over HTTP
 * (register with the texted code, complete the profile, relation calls), so that the app under
 * test has somebody to find, follow and befriend.
 */
public class OtherUser {

    /** Typed on the splash screen to sign in as this user. */
    public static final String PASSWORD = "secret";
    /** 1990-01-01, a birthday every list row can show an age for. */
    private static final long BIRTHDAY = 631152000000L;

    public final long id;
    public final String phone;
    public final String nickName;
    public final String token;

    private OtherUser(long id, String phone, String nickName, String token) {
        this.id = id;
        this.phone = phone;
        this.nickName = nickName;
        this.token = token;
    }

    /** Registers a new phone and completes its profile; gender 0 boy, 1 girl. */
    public static OtherUser register(String nickName, int gender) {
        Backend.start();
        String phone;
        while (true) {
            // numbers left over from other test classes are skipped
            phone = Backend.newPhone();
            if (post("/v1/user/get_code", "phone_number", phone).get("code").getAsInt() == 0) {
                break;
            }
        }
        // the app sends the password's MD5, as NetClientAPI.register does
        JsonObject session = ok(post("/v1/user/register", "phone_number", phone, "password", MD5.getStringMD5(PASSWORD),
                "validate_code", Backend.lastCode(phone)));
        String token = session.get("access_token").getAsString();
        long id = session.getAsJsonObject("user").get("id").getAsLong();
        ok(post("/v1/user/complete", "access_token", token, "nick_name", nickName,
                "gender", String.valueOf(gender), "birthday", String.valueOf(BIRTHDAY)));
        return new OtherUser(id, phone, nickName, token);
    }

    public void applyContact(long otherId) {
        ok(post("/v1/relation/apply_contact", "access_token", token, "add_user_id", String.valueOf(otherId), "msg", "hi"));
    }

    public void acceptContact(long applicantId) {
        ok(post("/v1/relation/accept_contact", "access_token", token, "apply_user_id", String.valueOf(applicantId)));
    }

    /** Makes this user and the given one contacts: a request from here, accepted there. */
    public static void befriend(OtherUser a, long bId, String bToken) {
        a.applyContact(bId);
        ok(post("/v1/relation/accept_contact", "access_token", bToken, "apply_user_id", String.valueOf(a.id)));
    }

    /** How many users user/list has for that token and sex (0 boys, 1 girls, 2 all). */
    public static int countListed(String token, int sex) {
        JsonObject result = ok(post("/v1/user/list", "access_token", token, "sex", String.valueOf(sex),
                "page", "1", "count", "100000"));
        return result.getAsJsonArray("users").size();
    }

    private static JsonObject ok(JsonObject envelope) {
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope.getAsJsonObject("result");
    }

    private static JsonObject post(String path, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("chatmaster.host") + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return JsonParser.parseString(new String(body.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }
}
