// Stand-in for the app's REST backend: shops and their clerks (/v1/user/shop_list, getShop, shop_detail_list, clerks, clerk_join, clerk_exit, batch_update, /v1/system/clerk_level_config).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.ApiException;
import backend.BackendServer.Request;
import backend.Store.User;

/**
 * Shops are users with ids up to 100000 (10000 is the system), made here when the server starts,
 * each with a name, an intro (slogan), an avatar and photos served from /files/. A person becomes
 * one of a shop's clerks with clerk_join (the answer to a shop's invitation in the chat) and is in
 * at most one shop: joining another moves them. The shop lists its clerks (clerks), sets their
 * levels (batch_update) and lets them go (clerk_exit).
 * <p>
 * A clerk's level is the user's is_vip: the keys of clerk_level_config in ascending order run from
 * the highest level to the lowest (the app's level editor steps through them that way), and a
 * negative is_vip is the app's mark of a verified host. A new clerk gets the lowest level unless
 * already verified; leaving a shop drops a positive level back to 0.
 * <p>
 * A shop signs in like anybody else: with its phone number (in SHOPS) and the password that the
 * setting backend.shop.password gives (default {@value #DEFAULT_PASSWORD}); its chat account is
 * made at its first sign-in.
 */
final class ShopApi {

    /** The shops made at start: id, nick name, intro, colour of its pictures, number of photos, phone number. */
    private static final Object[][] SHOPS = {
            {1001L, "牛仔小馆", "老街口的牛仔店，小二们天天在线陪你聊天", 0x8D5524, 10, "19900001001"},
            {1002L, "西部酒吧", "唱歌、讲故事、陪你到天亮", 0x3F51B5, 4, "19900001002"},
            {1003L, "星光驿站", "新开张，欢迎来坐坐", 0x2E7D32, 0, "19900001003"},
    };

    /** The shops' password when the setting backend.shop.password is not given. */
    static final String DEFAULT_PASSWORD = "cowboy";

    /** clerk_level_config: level (as text) to its label, highest level first. */
    private static final Map<String, String> LEVELS = new LinkedHashMap<>();

    static {
        LEVELS.put("-1", "金牌小二");
        LEVELS.put("1", "银牌小二");
        LEVELS.put("2", "铜牌小二");
        LEVELS.put("3", "见习小二");
    }

    /** The level a new clerk starts at: the lowest one. */
    private static final int ENTRY_LEVEL = 3;

    /** Side of the square pictures, in px. */
    private static final int PICTURE_SIZE = 320;

    private ShopApi() {
    }

    static void register(BackendServer server, final Store store) {
        final String files = "http://127.0.0.1:" + server.port() + "/files/";
        /* shop id -> its clerks' ids, in the order they joined */
        final Map<Long, Set<Long>> clerks = new LinkedHashMap<>();
        String password = md5(System.getProperty("backend.shop.password", DEFAULT_PASSWORD));
        for (Object[] shop : SHOPS) {
            User user = createShop(store, files, (Long) shop[0], (String) shop[1], (String) shop[2],
                    (Integer) shop[3], (Integer) shop[4], (String) shop[5], password);
            clerks.put(user.id, new LinkedHashSet<Long>());
        }

        server.secured("/v1/user/shop_list", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonArray list = new JsonArray();
                for (long shopId : clerks.keySet()) {
                    list.add(view(store, r.caller, store.user(shopId)));
                }
                JsonObject result = new JsonObject();
                result.add("shop_list", list);
                return result;
            }
        });

        server.secured("/v1/user/getShop", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User shop = shop(store, clerks, r.needLong("shop_id"));
                JsonObject result = new JsonObject();
                result.add("shop", view(store, r.caller, shop));
                return result;
            }
        });

        server.secured("/v1/user/shop_detail_list", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonArray list = new JsonArray();
                for (Map.Entry<Long, Set<Long>> entry : clerks.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.add("user", view(store, r.caller, store.user(entry.getKey())));
                    item.add("clerks", users(store, r.caller, entry.getValue()));
                    list.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("list", list);
                return result;
            }
        });

        server.secured("/v1/user/clerks", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                Set<Long> mine = clerks.get(r.caller.id);
                JsonObject result = new JsonObject();
                result.add("users", users(store, r.caller, mine == null ? new LinkedHashSet<Long>() : mine));
                return result;
            }
        });

        server.secured("/v1/user/clerk_join", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User me = r.caller;
                User shop = shop(store, clerks, r.needLong("shop_id"));
                if (clerks.containsKey(me.id)) {
                    throw new ApiException(BackendServer.ERR_RELATION, "a shop cannot be a clerk");
                }
                if (clerks.get(shop.id).contains(me.id)) {
                    throw new ApiException(BackendServer.ERR_RELATION, "already a clerk of this shop");
                }
                for (Set<Long> others : clerks.values()) {
                    others.remove(me.id);
                }
                clerks.get(shop.id).add(me.id);
                if (level(me) >= 0) {
                    me.data.addProperty("is_vip", ENTRY_LEVEL);
                }
                BackendServer.log("user " + me.id + " joined shop " + shop.id);
                return new JsonObject();
            }
        });

        server.secured("/v1/user/clerk_exit", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                long clerkId = r.needLong("clerk_id");
                Set<Long> mine = clerks.get(r.caller.id);
                if (mine == null || !mine.remove(clerkId)) {
                    throw new ApiException(BackendServer.ERR_RELATION, "not a clerk of this shop");
                }
                User clerk = store.user(clerkId);
                if (clerk != null && level(clerk) > 0) {
                    clerk.data.addProperty("is_vip", 0);
                }
                BackendServer.log("shop " + r.caller.id + " let clerk " + clerkId + " go");
                return new JsonObject();
            }
        });

        server.secured("/v1/user/batch_update", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                Set<Long> mine = clerks.get(r.caller.id);
                Map<User, Integer> levels = new LinkedHashMap<>();
                for (JsonElement e : array(r.need("user_vip"))) {
                    long id;
                    int level;
                    try {
                        JsonObject entry = e.getAsJsonObject();
                        id = Long.parseLong(entry.get("user_id").getAsString().trim());
                        level = Integer.parseInt(entry.get("is_vip").getAsString().trim());
                    } catch (RuntimeException bad) {
                        throw new ApiException(BackendServer.ERR_PARAM, "bad user_vip entry: " + e);
                    }
                    User clerk = store.user(id);
                    if (mine == null || clerk == null || !mine.contains(id)) {
                        throw new ApiException(BackendServer.ERR_RELATION, "not a clerk of this shop: " + id);
                    }
                    if (!LEVELS.containsKey(String.valueOf(level)) && level != level(clerk)) {
                        throw new ApiException(BackendServer.ERR_PARAM, "no such clerk level: " + level);
                    }
                    levels.put(clerk, level);
                }
                for (Map.Entry<User, Integer> entry : levels.entrySet()) {
                    entry.getKey().data.addProperty("is_vip", entry.getValue());
                }
                return new JsonObject();
            }
        });

        server.secured("/v1/system/clerk_level_config", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonObject config = new JsonObject();
                for (Map.Entry<String, String> level : LEVELS.entrySet()) {
                    config.addProperty(level.getKey(), level.getValue());
                }
                JsonObject result = new JsonObject();
                result.add("clerk_level_config", config);
                return result;
            }
        });
    }

    /** A shop account with its pictures stored under /files/; password is the app's MD5 text. */
    private static User createShop(Store store, String files, long id, String name, String intro,
                                   int color, int photos, String phone, String password) {
        User user = store.createAccount(id, phone, password);
        String avatarKey = "shop-" + id + "-avatar.png";
        store.putFile(avatarKey, UserApi.solidPng(PICTURE_SIZE, PICTURE_SIZE, color), "image/png");
        JsonArray photo = new JsonArray();
        for (int i = 1; i <= photos; i++) {
            String key = "shop-" + id + "-photo-" + i + ".png";
            // each photo a little lighter than the one before, so they can be told apart
            store.putFile(key, UserApi.solidPng(PICTURE_SIZE, PICTURE_SIZE, lighter(color, 0x10 * i)), "image/png");
            photo.add(files + key);
        }
        user.data.addProperty("id", id);
        user.data.addProperty("user_id", id);
        user.data.addProperty("user_name", name);
        user.data.addProperty("nick_name", name);
        user.data.addProperty("avatar", files + avatarKey);
        user.data.addProperty("slogan", intro);
        user.data.addProperty("gender", 0);
        user.data.addProperty("is_vip", 0);
        user.data.add("photo", photo);
        user.data.add("tags", new JsonArray());
        user.data.add("voices", new JsonArray());
        user.data.addProperty("last_update_time", user.created);
        return user;
    }

    /** The password as the app sends it: the MD5 of the text, in hex. */
    private static String md5(String text) {
        try {
            return Store.hex(MessageDigest.getInstance("MD5").digest(Store.utf8(text)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The colour with each channel raised by amount (at most to 0xff). */
    private static int lighter(int rgb, int amount) {
        int red = Math.min(0xff, ((rgb >> 16) & 0xff) + amount);
        int green = Math.min(0xff, ((rgb >> 8) & 0xff) + amount);
        int blue = Math.min(0xff, (rgb & 0xff) + amount);
        return (red << 16) | (green << 8) | blue;
    }

    private static User shop(Store store, Map<Long, Set<Long>> clerks, long id) throws ApiException {
        User shop = store.user(id);
        if (shop == null || !clerks.containsKey(id)) {
            throw new ApiException(BackendServer.ERR_USER, "shop not found");
        }
        return shop;
    }

    /** The user as the caller sees it: all of it for oneself, without the phone number otherwise. */
    private static JsonObject view(Store store, User caller, User user) {
        return user == caller ? user.data.deepCopy() : store.publicView(user);
    }

    private static JsonArray users(Store store, User caller, Set<Long> ids) {
        JsonArray array = new JsonArray();
        for (long id : ids) {
            User user = store.user(id);
            if (user != null) {
                array.add(view(store, caller, user));
            }
        }
        return array;
    }

    /** The user's is_vip (0 when not set). */
    private static int level(User user) {
        JsonElement value = user.data.get("is_vip");
        return value == null || !value.isJsonPrimitive() ? 0 : value.getAsInt();
    }

    /** user_vip: the JSON list of {user_id, is_vip} the app's level editor sends. */
    private static JsonArray array(String raw) throws ApiException {
        try {
            JsonElement parsed = JsonParser.parseString(raw);
            if (!parsed.isJsonArray()) {
                throw new ApiException(BackendServer.ERR_PARAM, "bad user_vip: not a list");
            }
            return parsed.getAsJsonArray();
        } catch (JsonSyntaxException e) {
            throw new ApiException(BackendServer.ERR_PARAM, "bad user_vip: not JSON");
        }
    }
}
