// Stand-in for the app's REST backend: sign-in, profile, user lists, tags, banners, system config and upload tokens (/v1/user, /v1/tag, /v1/html, /v1/system).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import backend.BackendServer.ApiException;
import backend.BackendServer.Request;
import backend.Store.User;

/**
 * Registers HTTP handlers on a BackendServer that read request parameters, check or change the
 * shared Store, and answer with JSON objects. Sign-up and password reset use a four-digit code
 * that get_code or find_pwd_code only writes to the log, and that register or find_pwd must then
 * match before removing it, so the code call has to come first. complete and update copy every
 * posted field into the user's JSON, except session and fixed fields, keeping photo, tags and
 * voices as arrays and numbers and booleans as typed values. The user lists, tag lists and
 * recommendation groups are drawn from all other users, newest first, shown without phone number
 * or chat token. Before adding any handler, register stores two generated banner pictures and
 * pages in the Store, which the banner answer links under files/.
 */
final class UserApi {

    /** Sent with every call; never stored into the user. */
    private static final Set<String> SESSION_FIELDS = new HashSet<>(Arrays.asList(
            "access_token", "version", "platform", "user_id"));
    /** Set by the server; complete/update cannot change them. */
    private static final Set<String> FIXED_FIELDS = new HashSet<>(Arrays.asList(
            "id", "phone_number", "password", "last_update_time"));
    /** Sent as JSON text (Gson's toJson of a list); stored back as arrays. */
    private static final Set<String> JSON_FIELDS = new HashSet<>(Arrays.asList(
            "photo", "tags", "voices"));
    private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9][0-9]{0,17})(\\.[0-9]+)?");

    /** The tag library offered by tag/get, before the tags users have chosen themselves. */
    private static final List<String> TAG_LIBRARY = Arrays.asList(
            "旅行", "美食", "电影", "音乐", "运动", "读书", "摄影", "游戏", "宠物", "健身", "唱歌", "聊天");

    /** Settings reported by system/system_config. */
    private static final double CHARGE_RATE = 10;
    private static final double DEPOSIT_RATE = 0.005;
    private static final double DEPOSIT_UNIT = 100;
    private static final String ANONYMITY_START = "21:00";
    private static final String ANONYMITY_END = "02:00";
    private static final boolean ANONYMITY_FLAG = true;
    private static final int AUTHENTICATION_TIME = 30 * 60;

    /** A user counts as online (im_state 1) when their last call was this recent. */
    static final long ONLINE_WINDOW_MS = 10 * 60 * 1000L;

    private UserApi() {
    }

    static void register(BackendServer server, final Store store) {
        storeBanners(store);

        server.open("/v1/user/get_code", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                String phone = r.need("phone_number");
                if (store.userByPhone(phone) != null) {
                    throw new ApiException(BackendServer.ERR_PHONE, "phone number already registered");
                }
                String code = store.newCode(store.registerCodes, phone);
                BackendServer.log("text message to " + phone + ": register code " + code);
                return new JsonObject();
            }
        });

        server.open("/v1/user/register", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                String phone = r.need("phone_number");
                String password = r.need("password");
                String code = r.need("validate_code");
                if (store.userByPhone(phone) != null) {
                    throw new ApiException(BackendServer.ERR_PHONE, "phone number already registered");
                }
                if (!code.equals(store.registerCodes.get(phone))) {
                    throw new ApiException(BackendServer.ERR_CODE, "wrong code");
                }
                store.registerCodes.remove(phone);
                User user = store.createUser(phone, password);
                String userName = r.str("user_name");
                user.data.addProperty("user_name", userName == null || userName.isEmpty() ? phone : userName);
                user.lastSeen = System.currentTimeMillis();
                BackendServer.log("registered user " + user.id + " (" + phone + ")");
                return session(user);
            }
        });

        server.open("/v1/user/login", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                String phone = r.need("phone_number");
                String password = r.need("password");
                User user = store.userByPhone(phone);
                if (user == null) {
                    throw new ApiException(BackendServer.ERR_PHONE, "phone number not registered");
                }
                if (!user.password.equalsIgnoreCase(password)) {
                    throw new ApiException(BackendServer.ERR_PASSWORD, "wrong password");
                }
                store.ensureChatAccount(user);
                user.lastSeen = System.currentTimeMillis();
                return session(user);
            }
        });

        server.open("/v1/user/find_pwd_code", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                String phone = r.need("phone_number");
                if (store.userByPhone(phone) == null) {
                    throw new ApiException(BackendServer.ERR_PHONE, "phone number not registered");
                }
                String code = store.newCode(store.resetCodes, phone);
                BackendServer.log("text message to " + phone + ": password reset code " + code);
                return new JsonObject();
            }
        });

        server.open("/v1/user/find_pwd", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                String phone = r.need("phone_number");
                String code = r.need("code");
                String password = r.need("pwd");
                User user = store.userByPhone(phone);
                if (user == null) {
                    throw new ApiException(BackendServer.ERR_PHONE, "phone number not registered");
                }
                if (!code.equals(store.resetCodes.get(phone))) {
                    throw new ApiException(BackendServer.ERR_CODE, "wrong code");
                }
                store.resetCodes.remove(phone);
                user.password = password;
                BackendServer.log("password of user " + user.id + " reset");
                return new JsonObject();
            }
        });

        BackendServer.Handler saveProfile = new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                storeFields(r, r.caller);
                r.caller.data.addProperty("last_update_time", System.currentTimeMillis());
                return session(r.caller);
            }
        };
        server.secured("/v1/user/complete", saveProfile);
        server.secured("/v1/user/update", saveProfile);

        // where the app last reported the user to be
        server.secured("/v1/location", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                JsonObject location = new JsonObject();
                for (String key : new String[]{"latitude", "longitude", "country", "province", "city", "district", "address", "street"}) {
                    location.addProperty(key, r.str(key));
                }
                r.caller.data.add("location", location);
                return new JsonObject();
            }
        });

        server.secured("/v1/user/get", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                String id = r.str("get_id") != null ? "get_id" : "other_id";
                User other = store.user(r.needLong(id));
                if (other == null) {
                    throw new ApiException(BackendServer.ERR_USER, "user not found");
                }
                JsonObject result = new JsonObject();
                result.add("user", other == r.caller ? other.data.deepCopy() : store.publicView(other));
                result.add("relation_state", relationState(store, r.caller, other));
                return result;
            }
        });

        server.secured("/v1/user/get_cdn_token", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonObject result = new JsonObject();
                result.addProperty("token", store.newUploadToken(r.caller.id));
                result.addProperty("domain", r.baseUrl + "files/");
                return result;
            }
        });

        server.secured("/v1/user/list", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                List<User> users = others(store, r.caller, genderFilter(r.str("sex")));
                return usersResult(store, page(users, r.integer("page", 1), r.integer("count", 20)));
            }
        });

        server.secured("/v1/user/list_tag", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                String tag = r.need("tag");
                List<User> tagged = new ArrayList<>();
                for (User user : others(store, r.caller, null)) {
                    JsonElement tags = user.data.get("tags");
                    if (tags != null && tags.isJsonArray() && tags.getAsJsonArray().contains(new JsonPrimitive(tag))) {
                        tagged.add(user);
                    }
                }
                return usersResult(store, page(tagged, r.integer("page", 1), r.integer("count", 20)));
            }
        });

        server.secured("/v1/user/recommend", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                return recommend(store, others(store, r.caller, genderFilter(r.str("gender"))));
            }
        });

        server.secured("/v1/html/banner", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonArray items = new JsonArray();
                for (int i = 1; i <= 2; i++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("image_url", r.baseUrl + "files/banner-" + i + ".png");
                    item.addProperty("content_url", r.baseUrl + "files/banner-" + i + ".html");
                    items.add(item);
                }
                JsonObject banner = new JsonObject();
                banner.add("list", items);
                JsonArray banners = new JsonArray();
                banners.add(banner);
                JsonObject result = new JsonObject();
                result.add("banners", banners);
                return result;
            }
        });

        server.secured("/v1/tag/get", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                return tags(store);
            }
        });

        server.secured("/v1/system/system_config", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonObject config = new JsonObject();
                config.addProperty("charge_rate", CHARGE_RATE);
                config.addProperty("deposit_rate", DEPOSIT_RATE);
                config.addProperty("deposit_unit", DEPOSIT_UNIT);
                config.addProperty("anonymity_start", ANONYMITY_START);
                config.addProperty("anonymity_end", ANONYMITY_END);
                config.addProperty("anonymity_flag", ANONYMITY_FLAG);
                config.addProperty("authentication_time", AUTHENTICATION_TIME);
                JsonObject result = new JsonObject();
                result.add("config", config);
                return result;
            }
        });
    }

    /** The sign-in answer: {access_token, user}. */
    static JsonObject session(User user) {
        JsonObject result = new JsonObject();
        result.addProperty("access_token", user.token);
        result.add("user", user.data.deepCopy());
        return result;
    }

    /** {im_state, type}: type 1 contact, 2 none, 3 blacklisted (either way). */
    static JsonObject relationState(Store store, User me, User other) {
        int type;
        if (store.has(store.blacklists, me.id, other.id) || store.has(store.blacklists, other.id, me.id)) {
            type = 3;
        } else if (store.has(store.contacts, me.id, other.id)) {
            type = 1;
        } else {
            type = 2;
        }
        JsonObject state = new JsonObject();
        state.addProperty("im_state", System.currentTimeMillis() - other.lastSeen < ONLINE_WINDOW_MS ? 1 : 0);
        state.addProperty("type", type);
        return state;
    }

    /** Copies every field of a complete/update post into the user. */
    private static void storeFields(Request r, User user) throws ApiException {
        for (Map.Entry<String, List<String>> field : r.params.entrySet()) {
            String name = field.getKey();
            if (SESSION_FIELDS.contains(name) || FIXED_FIELDS.contains(name)) {
                continue;
            }
            String value = pick(field.getValue());
            if (JSON_FIELDS.contains(name)) {
                JsonElement parsed;
                try {
                    parsed = JsonParser.parseString(value);
                } catch (JsonSyntaxException e) {
                    throw new ApiException(BackendServer.ERR_PARAM, "bad " + name + ": not JSON");
                }
                if (parsed == null || parsed.isJsonNull()) {
                    parsed = new JsonArray();
                }
                if (!parsed.isJsonArray()) {
                    throw new ApiException(BackendServer.ERR_PARAM, "bad " + name + ": not a list");
                }
                user.data.add(name, parsed);
            } else {
                user.data.add(name, primitive(value));
            }
        }
    }

    /**
     * A key can come twice (updateUserInfo sends "birthday" as text and as a number; the app
     * reads birthday as milliseconds): a non-zero number wins, then any non-empty value.
     */
    private static String pick(List<String> values) {
        for (String value : values) {
            if (NUMBER.matcher(value).matches() && new BigDecimal(value).signum() != 0) {
                return value;
            }
        }
        for (String value : values) {
            if (!value.isEmpty() && !"0".equals(value)) {
                return value;
            }
        }
        return values.get(0);
    }

    private static JsonElement primitive(String value) {
        if (NUMBER.matcher(value).matches()) {
            return new JsonPrimitive(new BigDecimal(value));
        }
        if ("true".equals(value) || "false".equals(value)) {
            return new JsonPrimitive(Boolean.valueOf(value));
        }
        return new JsonPrimitive(value);
    }

    /** sex/gender 0 or 1 picks that gender; anything else (2, absent) means everyone. */
    private static Integer genderFilter(String value) {
        if ("0".equals(value) || "1".equals(value)) {
            return Integer.valueOf(value);
        }
        return null;
    }

    /** Everyone but the caller, newest first, optionally of one gender. */
    private static List<User> others(Store store, User caller, Integer gender) {
        List<User> list = new ArrayList<>();
        for (User user : store.users.values()) {
            if (caller != null && user.id == caller.id) {
                continue;
            }
            if (gender != null) {
                JsonElement g = user.data.get("gender");
                if (g == null || !g.isJsonPrimitive() || !String.valueOf(gender).equals(g.getAsString())) {
                    continue;
                }
            }
            list.add(user);
        }
        Collections.reverse(list);
        return list;
    }

    private static List<User> page(List<User> users, int page, int count) {
        if (count <= 0) {
            count = 20;
        }
        int from = Math.max(0, (Math.max(page, 1) - 1) * count);
        int to = Math.min(users.size(), from + count);
        return from < to ? users.subList(from, to) : new ArrayList<User>();
    }

    private static JsonObject usersResult(Store store, List<User> users) {
        JsonArray array = new JsonArray();
        for (User user : users) {
            array.add(store.publicView(user));
        }
        JsonObject result = new JsonObject();
        result.add("users", array);
        return result;
    }

    /**
     * The recommendation screen's groups, each {type, users} with at most 10 users; a group
     * with nobody in it is left out. 0 daily star: most followed; 1 potential eruption: newest;
     * 2 sounds of nature: with a voice intro; 3 welfare area: with photos; 4 warm heart: with tags.
     */
    private static JsonObject recommend(final Store store, List<User> candidates) {
        JsonArray groups = new JsonArray();

        List<User> followed = new ArrayList<>();
        for (User user : candidates) {
            if (store.followers(user.id) > 0) {
                followed.add(user);
            }
        }
        Collections.sort(followed, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return store.followers(b.id) - store.followers(a.id);
            }
        });
        addGroup(store, groups, 0, followed);
        addGroup(store, groups, 1, candidates);
        addGroup(store, groups, 2, withList(candidates, "voices"));
        addGroup(store, groups, 3, withList(candidates, "photo"));
        addGroup(store, groups, 4, withList(candidates, "tags"));

        JsonObject result = new JsonObject();
        result.add("recommend", groups);
        return result;
    }

    private static List<User> withList(List<User> users, String field) {
        List<User> list = new ArrayList<>();
        for (User user : users) {
            JsonElement value = user.data.get(field);
            if (value != null && value.isJsonArray() && value.getAsJsonArray().size() > 0) {
                list.add(user);
            }
        }
        return list;
    }

    private static void addGroup(Store store, JsonArray groups, int type, List<User> users) {
        if (users.isEmpty()) {
            return;
        }
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.add("users", usersResult(store, users.subList(0, Math.min(10, users.size()))).get("users"));
        groups.add(group);
    }

    /** One group {tags}: the tags users have chosen, most used first, then the rest of the library. */
    private static JsonObject tags(Store store) {
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (User user : store.users.values()) {
            JsonElement tags = user.data.get("tags");
            if (tags == null || !tags.isJsonArray()) {
                continue;
            }
            for (JsonElement tag : tags.getAsJsonArray()) {
                if (tag.isJsonPrimitive()) {
                    Integer n = counts.get(tag.getAsString());
                    counts.put(tag.getAsString(), n == null ? 1 : n + 1);
                }
            }
        }
        List<String> used = new ArrayList<>(counts.keySet());
        Collections.sort(used, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        JsonArray list = new JsonArray();
        for (String tag : used) {
            list.add(tag);
        }
        for (String tag : TAG_LIBRARY) {
            if (!counts.containsKey(tag)) {
                list.add(tag);
            }
        }
        JsonObject group = new JsonObject();
        group.add("tags", list);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject result = new JsonObject();
        result.add("tags", groups);
        return result;
    }

    /** The files the banners point at: a picture and a page each. */
    private static void storeBanners(Store store) {
        String[] titles = {"欢迎来到这里", "认识新朋友"};
        int[] colors = {0x3F7FBF, 0xE0703A};
        for (int i = 0; i < titles.length; i++) {
            store.putFile("banner-" + (i + 1) + ".png", solidPng(640, 240, colors[i]), "image/png");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + titles[i]
                    + "</title></head><body><h1>" + titles[i] + "</h1></body></html>";
            store.putFile("banner-" + (i + 1) + ".html", Store.utf8(html), "text/html; charset=utf-8");
        }
    }

    /** A PNG of one colour, written by hand (no AWT). */
    static byte[] solidPng(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write((rgb >> 16) & 0xff);
                    raw.write((rgb >> 8) & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(deflated);
            deflater.write(raw.toByteArray());
            deflater.close();

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", deflated.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write((value >>> 24) & 0xff);
        out.write((value >>> 16) & 0xff);
        out.write((value >>> 8) & 0xff);
        out.write(value & 0xff);
    }
}
