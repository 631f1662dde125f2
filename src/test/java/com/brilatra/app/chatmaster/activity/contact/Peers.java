package com.brilatra.app.chatmaster.activity.contact;

import com.android.app.core.util.MD5;
import com.brilatra.app.chatmaster.Backend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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

        Account(JsonObject session) {
            JsonObject user = session.getAsJsonObject("user");
            id = user.get("id").getAsLong();
            token = session.get("access_token").getAsString();
            chatPassword = user.get("xmppLoginToken").getAsString();
        }
    }

    /** Signs a shop in (shop 1001's phone is 19900001001). */
    public static Account shop(long shopId) {
        return new Account(call("/v1/user/login", null, "phone_number", "1990000" + shopId,
                "password", MD5.getStringMD5(SHOP_PASSWORD)));
    }

    /** Registers a new person with a nickname. */
    public static Account person(String phone, String nickName) {
        call("/v1/user/get_code", null, "phone_number", phone);
        Account account = new Account(call("/v1/user/register", null, "phone_number", phone,
                "password", MD5.getStringMD5("secret"), "validate_code", Backend.lastCode(phone)));
        call("/v1/user/complete", account.token, "nick_name", nickName);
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
