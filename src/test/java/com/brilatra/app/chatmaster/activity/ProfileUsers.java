package com.brilatra.app.chatmaster.activity;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.UserConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * Test support for the profile screens: phone numbers of this lane, and another user made through
 * the backend's HTTP API, as a second phone would.
 */
public class ProfileUsers {


    /** A phone number no other test of the JVM uses. */
    public static String newPhone() {
        return Backend.newPhone();
    }

    /** Another registered user: its id and access token. */
    public static class Peer {
        public final long id;
        public final String token;

        Peer(long id, String token) {
            this.id = id;
            this.token = token;
        }

        /** Posts the profile fields (name, value, ...) to user/complete. */
        public void profile(String... fields) throws Exception {
            String[] all = new String[fields.length + 2];
            all[0] = "access_token";
            all[1] = token;
            System.arraycopy(fields, 0, all, 2, fields.length);
            post("/v1/user/complete", all);
        }

        /** Uploads the bytes as the app's uploads do; returns their URL. */
        public String upload(byte[] bytes, String type) throws Exception {
            JsonObject cdn = post("/v1/user/get_cdn_token", "access_token", token);
            String boundary = "profile-test-boundary";
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n"
                    + cdn.get("token").getAsString() + "\r\n--" + boundary
                    + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\nContent-Type: " + type
                    + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(bytes);
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            JsonObject answer = send("/", "multipart/form-data; boundary=" + boundary, body.toByteArray());
            return cdn.get("domain").getAsString() + answer.get("key").getAsString();
        }
    }

    /** Registers a new phone with the code the backend "texts" it. */
    public static Peer register(String phone) throws Exception {
        post("/v1/user/get_code", "phone_number", phone);
        JsonObject session = post("/v1/user/register", "phone_number", phone, "password", "secret",
                "validate_code", Backend.lastCode(phone));
        return new Peer(session.getAsJsonObject("user").get("id").getAsLong(), session.get("access_token").getAsString());
    }

    /** The signed-in user as the server has it. */
    public static JsonObject mine() throws Exception {
        return post("/v1/user/get", "access_token", UserConstant.getCurrentUserInfo().getAccessToken(),
                "get_id", "" + UserConstant.getCurrentUserInfo().getId()).getAsJsonObject("user");
    }

    /** A form POST to the backend; returns the envelope's result after checking its code is 0. */
    public static JsonObject post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        JsonObject envelope = send(path, "application/x-www-form-urlencoded",
                form.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope.getAsJsonObject("result");
    }

    private static JsonObject send(String path, String type, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("chatmaster.host") + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        }
    }
}
