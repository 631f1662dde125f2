// Stand-in for the app's REST backend: the in-memory state (users, tokens, codes, relations, offline messages, uploaded files).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the backend knows, in memory. Not thread-safe by itself: BackendServer calls it under
 * a lock on this object.
 */
final class Store {

    /** A registered account. data is the user object the app sees (snake_case fields). */
    static final class User {
        final long id;
        final String phone;
        String password;
        final String token;
        final long created;
        long lastSeen;
        final JsonObject data = new JsonObject();

        User(long id, String phone, String password, String token, long created) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.token = token;
            this.created = created;
        }
    }

    static final class FileEntry {
        final byte[] bytes;
        final String contentType;

        FileEntry(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** A message waiting for its receiver to fetch it with get_offline_msg. */
    static final class OfflineMessage {
        final long id;
        final long from;
        final long to;
        final String content;
        final String subject;
        final long timestamp;

        OfflineMessage(long id, long from, long to, String content, String subject, long timestamp) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.content = content;
            this.subject = subject;
            this.timestamp = timestamp;
        }
    }

    private final SecureRandom random = new SecureRandom();
    /** The app takes ids up to 100000 for shops, so people start above. */
    private long nextUserId = 100001;
    private long nextMessageId = 1;

    final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    /** ids of the users whose chat account exists. */
    private final Set<Long> chatAccounts = new HashSet<>();

    /** phone -> code sent by get_code (register) and by find_pwd_code (password reset). */
    final Map<String, String> registerCodes = new HashMap<>();
    final Map<String, String> resetCodes = new HashMap<>();

    /** upload token -> user id, issued by get_cdn_token. */
    private final Map<String, Long> uploadTokens = new HashMap<>();
    private final Map<String, FileEntry> files = new HashMap<>();

    /** user id -> ids, in the order they were added. Contacts are kept on both sides. */
    final Map<Long, Set<Long>> contacts = new HashMap<>();
    final Map<Long, Set<Long>> follows = new HashMap<>();
    final Map<Long, Set<Long>> blacklists = new HashMap<>();
    /** receiver id -> (applicant id -> the applicant's message), the open contact requests. */
    final Map<Long, Map<Long, String>> applications = new HashMap<>();

    private final Map<Long, List<OfflineMessage>> inbox = new HashMap<>();

    // ---- users and tokens

    User createUser(String phone, String password) {
        User user = createAccount(nextUserId++, phone, password);
        user.data.add("photo", new JsonArray());
        user.data.add("tags", new JsonArray());
        user.data.add("voices", new JsonArray());
        user.data.addProperty("last_update_time", user.created);
        return user;
    }

    /**
     * An account with the given id (createUser's next one, or a fixed one for the accounts the
     * backend makes itself, the shops): it signs in with its phone and password (the app's MD5
     * text), carries a token and a chat account.
     */
    User createAccount(long id, String phone, String password) {
        User user = new User(id, phone, password, randomHex(16), System.currentTimeMillis());
        user.data.addProperty("id", id);
        user.data.addProperty("user_id", id);
        user.data.addProperty("phone_number", phone);
        String chatPassword = randomHex(16);
        user.data.addProperty("xmppLoginToken", chatPassword);
        users.put(id, user);
        byPhone.put(phone, user);
        byToken.put(user.token, user);
        ensureChatAccount(user);
        return user;
    }

    /**
     * Creates the user's chat account unless it was made already; one that could not be made yet
     * (an account made before the chat server's command was set) is made at the next call.
     */
    void ensureChatAccount(User user) {
        if (!chatAccounts.contains(user.id)
                && createChatAccount(user.id, string(user.data, "xmppLoginToken"))) {
            chatAccounts.add(user.id);
        }
    }

    User userByPhone(String phone) {
        return phone == null ? null : byPhone.get(phone.trim());
    }

    User userByToken(String token) {
        return token == null ? null : byToken.get(token.trim());
    }

    User user(long id) {
        return users.get(id);
    }

    /** The user object as another user sees it: without the phone number. */
    JsonObject publicView(User user) {
        JsonObject view = user.data.deepCopy();
        view.remove("phone_number");
        view.remove("xmppLoginToken");
        return view;
    }

    /**
     * The chat server's account of a new user (name = user id, password = its xmppLoginToken),
     * through the command that the setting backend.im.register names (stubs/im/prosody.sh); none
     * without the setting. Whether the account was made.
     */
    private static boolean createChatAccount(long id, String password) {
        String command = System.getProperty("backend.im.register");
        if (command == null) {
            return false;
        }
        try {
            Process process = new ProcessBuilder(command, "register", String.valueOf(id), password)
                    .redirectErrorStream(true).start();
            if (process.waitFor() != 0) {
                BackendServer.log("chat account " + id + " not created");
                return false;
            }
            return true;
        } catch (IOException | InterruptedException e) {
            BackendServer.log("chat account " + id + " not created: " + e);
            return false;
        }
    }

    String newCode(Map<String, String> codes, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        return code;
    }

    // ---- files

    String newUploadToken(long userId) {
        String token = randomHex(20);
        uploadTokens.put(token, userId);
        return token;
    }

    boolean isUploadToken(String token) {
        return uploadTokens.containsKey(token);
    }

    /** Stores the bytes under their SHA-1 (hex) and returns that key. */
    String putFile(byte[] bytes, String contentType) {
        String key = sha1(bytes);
        String type = contentType == null || contentType.trim().isEmpty() ? "application/octet-stream" : contentType.trim();
        files.put(key, new FileEntry(bytes, type));
        return key;
    }

    void putFile(String key, byte[] bytes, String contentType) {
        files.put(key, new FileEntry(bytes, contentType));
    }

    FileEntry file(String key) {
        return files.get(key);
    }

    // ---- relations

    static Set<Long> of(Map<Long, Set<Long>> relation, long id) {
        Set<Long> set = relation.get(id);
        if (set == null) {
            set = new LinkedHashSet<>();
            relation.put(id, set);
        }
        return set;
    }

    boolean has(Map<Long, Set<Long>> relation, long from, long to) {
        Set<Long> set = relation.get(from);
        return set != null && set.contains(to);
    }

    int followers(long id) {
        int count = 0;
        for (Set<Long> set : follows.values()) {
            if (set.contains(id)) {
                count++;
            }
        }
        return count;
    }

    // ---- offline messages

    void postMessage(long from, long to, String content, String subject) {
        List<OfflineMessage> list = inbox.get(to);
        if (list == null) {
            list = new ArrayList<>();
            inbox.put(to, list);
        }
        list.add(new OfflineMessage(nextMessageId++, from, to, content, subject, System.currentTimeMillis()));
    }

    /** Takes one page (page_no from 1) of the user's waiting messages out of the inbox. */
    List<OfflineMessage> takeMessages(long userId, int page, int size) {
        List<OfflineMessage> list = inbox.get(userId);
        List<OfflineMessage> taken = new ArrayList<>();
        if (list == null) {
            return taken;
        }
        int from = Math.max(0, (page - 1) * size);
        int to = Math.min(list.size(), from + size);
        if (from < to) {
            List<OfflineMessage> range = list.subList(from, to);
            taken.addAll(range);
            range.clear();
        }
        return taken;
    }

    // ---- helpers

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String sha1(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String string(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }
}
