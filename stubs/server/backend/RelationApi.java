// Stand-in for the app's REST backend: contacts, follows, blacklist and offline system messages (/v1/relation, /v1/im/get_offline_msg).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.ApiException;
import backend.BackendServer.Request;
import backend.Store.OfflineMessage;
import backend.Store.User;

/**
 * Relations between users. A contact request reaches the other user as an offline system message
 * (type 201, source 10000), accepting it makes both contacts and tells the applicant (type 202),
 * and losing a contact (del_contact, del_follow, add_blacklist) tells the other side (type 501).
 * Blacklisting a user also drops the caller's follow of that user, as the app does.
 * The message subject is the JSON of the app's MsgSubjectEntity; the body is the text.
 */
final class RelationApi {

    /** MsgSubjectEntity.type values the app's MessageProcessHelper acts on. */
    static final int MSG_CONTACT_APPLY = 201;
    static final int MSG_CONTACT_ACCEPTED = 202;
    static final int MSG_CONTACT_DELETED = 501;
    /** MsgSubjectEntity.source of system messages. */
    static final int SOURCE_SYSTEM = 10000;

    private RelationApi() {
    }

    static void register(BackendServer server, final Store store) {
        server.secured("/v1/relation/get", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonObject result = new JsonObject();
                result.add("blacklist", users(store, store.blacklists, r.caller));
                result.add("contacts", users(store, store.contacts, r.caller));
                result.add("follow", users(store, store.follows, r.caller));
                return result;
            }
        });

        server.secured("/v1/relation/get_contact", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonObject result = new JsonObject();
                result.add("contact", users(store, store.contacts, r.caller));
                return result;
            }
        });

        server.secured("/v1/relation/get_follow", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonObject result = new JsonObject();
                result.add("follow", users(store, store.follows, r.caller));
                return result;
            }
        });

        server.secured("/v1/relation/get_blacklist", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonObject result = new JsonObject();
                result.add("blacklist", users(store, store.blacklists, r.caller));
                return result;
            }
        });

        server.secured("/v1/relation/apply_contact", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User me = r.caller;
                User other = other(store, me, r.needLong("add_user_id"));
                if (blocked(store, me, other)) {
                    throw new ApiException(BackendServer.ERR_RELATION, "blacklisted");
                }
                if (store.has(store.contacts, me.id, other.id)) {
                    throw new ApiException(BackendServer.ERR_RELATION, "already contacts");
                }
                String msg = r.str("msg") == null ? "" : r.str("msg");
                Map<Long, String> pending = store.applications.get(other.id);
                if (pending == null) {
                    pending = new LinkedHashMap<>();
                    store.applications.put(other.id, pending);
                }
                pending.put(me.id, msg);
                store.postMessage(me.id, other.id, msg, subject(me, MSG_CONTACT_APPLY));
                return new JsonObject();
            }
        });

        server.secured("/v1/relation/accept_contact", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User me = r.caller;
                User applicant = other(store, me, r.needLong("apply_user_id"));
                Map<Long, String> pending = store.applications.get(me.id);
                if (pending == null || !pending.containsKey(applicant.id)) {
                    throw new ApiException(BackendServer.ERR_RELATION, "no contact request from this user");
                }
                if (blocked(store, me, applicant)) {
                    throw new ApiException(BackendServer.ERR_RELATION, "blacklisted");
                }
                pending.remove(applicant.id);
                dropApplication(store, applicant.id, me.id);
                Store.of(store.contacts, me.id).add(applicant.id);
                Store.of(store.contacts, applicant.id).add(me.id);
                store.postMessage(me.id, applicant.id, displayName(me) + " 通过了你的好友申请",
                        subject(me, MSG_CONTACT_ACCEPTED));
                return new JsonObject();
            }
        });

        server.secured("/v1/relation/del_contact", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                for (long id : ids(r.need("contact_id"))) {
                    User other = store.user(id);
                    if (other != null) {
                        dropContact(store, r.caller, other);
                    }
                }
                return new JsonObject();
            }
        });

        server.secured("/v1/relation/add_follow", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User other = other(store, r.caller, r.needLong("add_user_id"));
                if (blocked(store, r.caller, other)) {
                    throw new ApiException(BackendServer.ERR_RELATION, "blacklisted");
                }
                Store.of(store.follows, r.caller.id).add(other.id);
                return new JsonObject();
            }
        });

        server.secured("/v1/relation/del_follow", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                for (long id : ids(r.need("del_id"))) {
                    Store.of(store.follows, r.caller.id).remove(id);
                    // the app drops the contact too when it unfollows
                    User other = store.user(id);
                    if (other != null) {
                        dropContact(store, r.caller, other);
                    }
                }
                return new JsonObject();
            }
        });

        server.secured("/v1/relation/add_blacklist", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User other = other(store, r.caller, r.needLong("add_user_id"));
                Store.of(store.blacklists, r.caller.id).add(other.id);
                Store.of(store.follows, r.caller.id).remove(other.id);
                dropContact(store, r.caller, other);
                dropApplication(store, r.caller.id, other.id);
                dropApplication(store, other.id, r.caller.id);
                return new JsonObject();
            }
        });

        server.secured("/v1/relation/del_blacklist", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                for (long id : ids(r.need("del_id"))) {
                    Store.of(store.blacklists, r.caller.id).remove(id);
                }
                return new JsonObject();
            }
        });

        server.secured("/v1/relation/relation_state", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User other = store.user(r.needLong("other_id"));
                if (other == null) {
                    throw new ApiException(BackendServer.ERR_USER, "user not found");
                }
                JsonObject result = new JsonObject();
                result.add("relation_state", UserApi.relationState(store, r.caller, other));
                return result;
            }
        });

        server.secured("/v1/im/get_offline_msg", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                int page = r.integer("page_no", 1);
                int size = r.integer("page_size", 20);
                JsonArray messages = new JsonArray();
                for (OfflineMessage m : store.takeMessages(r.caller.id, page, size <= 0 ? 20 : size)) {
                    JsonObject message = new JsonObject();
                    message.addProperty("id", m.id);
                    message.addProperty("s_id", String.valueOf(m.from));
                    message.addProperty("r_id", String.valueOf(m.to));
                    message.addProperty("content", m.content);
                    message.addProperty("subject", m.subject);
                    message.addProperty("timestamp", m.timestamp);
                    messages.add(message);
                }
                JsonObject result = new JsonObject();
                result.add("messages", messages);
                return result;
            }
        });
    }

    /** The users in one of the caller's relation sets, as others see them. */
    private static JsonArray users(Store store, Map<Long, Set<Long>> relation, User me) {
        JsonArray array = new JsonArray();
        Set<Long> ids = relation.get(me.id);
        if (ids != null) {
            for (long id : ids) {
                User user = store.user(id);
                if (user != null) {
                    array.add(store.publicView(user));
                }
            }
        }
        return array;
    }

    private static User other(Store store, User me, long id) throws ApiException {
        User other = store.user(id);
        if (other == null) {
            throw new ApiException(BackendServer.ERR_USER, "user not found");
        }
        if (other.id == me.id) {
            throw new ApiException(BackendServer.ERR_RELATION, "that is yourself");
        }
        return other;
    }

    private static boolean blocked(Store store, User a, User b) {
        return store.has(store.blacklists, a.id, b.id) || store.has(store.blacklists, b.id, a.id);
    }

    /** Ends a contact on both sides and tells the other user. */
    private static void dropContact(Store store, User me, User other) {
        boolean were = store.has(store.contacts, me.id, other.id) || store.has(store.contacts, other.id, me.id);
        Store.of(store.contacts, me.id).remove(other.id);
        Store.of(store.contacts, other.id).remove(me.id);
        if (were) {
            store.postMessage(me.id, other.id, "", subject(me, MSG_CONTACT_DELETED));
        }
    }

    private static void dropApplication(Store store, long receiver, long applicant) {
        Map<Long, String> pending = store.applications.get(receiver);
        if (pending != null) {
            pending.remove(applicant);
        }
    }

    /** The JSON of a MsgSubjectEntity from this user: apply_id is the sender. */
    private static String subject(User from, int type) {
        JsonObject subject = new JsonObject();
        subject.addProperty("type", type);
        subject.addProperty("source", SOURCE_SYSTEM);
        subject.addProperty("apply_id", from.id);
        subject.addProperty("name", displayName(from));
        String avatar = Store.string(from.data, "avatar");
        if (avatar != null) {
            subject.addProperty("avatar", avatar);
        }
        return BackendServer.GSON.toJson(subject);
    }

    private static String displayName(User user) {
        String name = Store.string(user.data, "nick_name");
        if (name == null || name.isEmpty()) {
            name = Store.string(user.data, "user_name");
        }
        return name == null ? String.valueOf(user.id) : name;
    }

    /** An id list as the app sends it: a JSON array ("[12]" or "[\"12\"]") or a plain id. */
    private static List<Long> ids(String raw) throws ApiException {
        List<Long> ids = new ArrayList<>();
        try {
            if (raw.startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) {
                    ids.add(Long.parseLong(e.getAsString().trim()));
                }
            } else {
                for (String piece : raw.split(",")) {
                    ids.add(Long.parseLong(piece.trim()));
                }
            }
        } catch (JsonSyntaxException | IllegalStateException | NumberFormatException e) {
            throw new ApiException(BackendServer.ERR_PARAM, "bad id list: " + raw);
        }
        return ids;
    }
}
