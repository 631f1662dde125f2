// Stand-in for the app's REST backend: voice calls and their talk time, bought chat time and the anonymous chat queue (/v1/wallet/talk_time, /v1/call, /v1/im/add_audio, /v1/chat, /v1/anonymity).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.ApiException;
import backend.BackendServer.Request;
import backend.Store.User;
import backend.WalletApi.Flow;

/**
 * <ul>
 * <li>Voice calls. A user's "price" is what a call to them costs, in coins per started minute (0 or
 * none: free). wallet/talk_time tells the caller how long the coins in their wallet pay for with
 * the callee: whole minutes in seconds, -1 for a free callee. call/start_talk (by the caller,
 * call_id) starts the talk of a channel at the callee's price of that moment; call/end_talk (by
 * either party, talk_id = the channel) ends it: its seconds, and the started minutes times that
 * price (never more than the caller has) go from the caller to the callee (flows with the
 * talk_time), and the seconds are added to both users' total_call_time. Ending it again answers
 * the same settlement. im/add_audio keeps the URL of a party's recording of the talk.</li>
 * <li>Chat time. A verified host (is_vip negative) with a price sells chat time: tariff_list offers
 * {@link #TARIFFS}. chat/chat_buy_request takes the offer's coins from the buyer and puts an order
 * before the host (offline message 114); chat_buy_accept by the host hands the coins over and adds
 * the time to the buyer's chat time with the host (message 115 to the buyer); chat_buy_refuse gives
 * the coins back (message 116). chat/chat_time is the chat time the caller has left with a user:
 * -1 when that user sells none (chatting is free), else the seconds left, 0 when none.</li>
 * <li>Anonymous chat. anonymity/apply puts the caller in the queue; anonymity/join matches the
 * caller with the user waiting longest in the queue (both leave it) and answers that user, or,
 * with nobody waiting, puts the caller in the queue and answers no user; anonymity/exit takes the
 * caller out.</li>
 * </ul>
 */
final class CallApi {

    /** Codes of the "code" field for call and chat-time failures. */
    static final int ERR_TALK = 1301;
    static final int ERR_HOST = 1302;
    static final int ERR_ORDER = 1303;

    /** The chat-time offers of a host: id, seconds, and the price in multiples of the host's call price. */
    private static final long[][] TARIFFS = {
            {1, 60 * 60, 10},
            {2, 24 * 60 * 60, 60},
            {3, 30 * 24 * 60 * 60, 600},
    };

    /** Order states: waiting for the host, accepted, refused. */
    private static final int ORDER_WAITING = 0;
    private static final int ORDER_ACCEPTED = 1;
    private static final int ORDER_REFUSED = 4;

    /** MsgSubjectEntity of the chat-time messages. */
    private static final int MSG_ORDER = 114;
    private static final int MSG_ORDER_ACCEPTED = 115;
    private static final int MSG_ORDER_REFUSED = 116;
    private static final int SOURCE_STRANGER = 1004;

    /** One call, by channel. */
    static final class Talk {
        final String channel;
        final long caller;
        final long callee;
        final int type;
        final int price;
        final long started;
        long ended;
        long seconds;
        int money;

        Talk(String channel, long caller, long callee, int type, int price, long started) {
            this.channel = channel;
            this.caller = caller;
            this.callee = callee;
            this.type = type;
            this.price = price;
            this.started = started;
        }
    }

    static final class Order {
        final long id;
        final long buyer;
        final long host;
        final long time;
        final int price;
        int status = ORDER_WAITING;

        Order(long id, long buyer, long host, long time, int price) {
            this.id = id;
            this.buyer = buyer;
            this.host = host;
            this.time = time;
            this.price = price;
        }
    }

    private final Store store;
    private final Map<String, Talk> talks = new HashMap<>();
    /** user id -> {channel, url} of their call recordings. */
    private final Map<Long, List<String[]>> recordings = new HashMap<>();
    private final Map<Long, Order> orders = new HashMap<>();
    /** "buyer:host" -> until when (ms) the buyer may chat with the host. */
    private final Map<String, Long> chatUntil = new HashMap<>();
    /** Anonymous chat applicants, longest waiting first. */
    private final Set<Long> queue = new LinkedHashSet<>();
    private long nextOrderId = 1;

    private CallApi(Store store) {
        this.store = store;
    }

    static void register(BackendServer server, final Store store) {
        final CallApi calls = new CallApi(store);

        server.secured("/v1/wallet/talk_time", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User callee = calls.other(r.caller, r.needLong("receive_id"));
                int price = number(callee, "price");
                long talkTime = -1;
                if (price > 0) {
                    talkTime = WalletApi.of(store).wallet(r.caller.id).balance / price * 60L;
                }
                JsonObject result = new JsonObject();
                result.addProperty("talk_time", talkTime);
                return result;
            }
        });

        server.secured("/v1/call/start_talk", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                if (r.needLong("call_id") != r.caller.id) {
                    throw new ApiException(BackendServer.ERR_PARAM, "call_id is not you");
                }
                User callee = calls.other(r.caller, r.needLong("user_id"));
                String channel = r.need("channel_id");
                Talk talk = calls.talks.get(channel);
                if (talk == null) {
                    talk = new Talk(channel, r.caller.id, callee.id, r.integer("talk_type", 0),
                            Math.max(number(callee, "price"), 0), System.currentTimeMillis());
                    calls.talks.put(channel, talk);
                } else if (talk.caller != r.caller.id || talk.callee != callee.id) {
                    throw new ApiException(ERR_TALK, "channel taken by another talk");
                }
                return new JsonObject();
            }
        });

        server.secured("/v1/call/end_talk", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                Talk talk = calls.talk(r);
                if (talk.ended == 0) {
                    calls.settle(talk);
                }
                JsonObject result = new JsonObject();
                result.addProperty("talk_time", talk.seconds);
                result.addProperty("money", talk.money);
                return result;
            }
        });

        server.secured("/v1/im/add_audio", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                String channel = r.need("channel_id");
                String url = r.need("url");
                Talk talk = calls.talks.get(channel);
                if (talk != null && talk.caller != r.caller.id && talk.callee != r.caller.id) {
                    throw new ApiException(ERR_TALK, "not your talk");
                }
                List<String[]> list = calls.recordings.get(r.caller.id);
                if (list == null) {
                    list = new ArrayList<>();
                    calls.recordings.put(r.caller.id, list);
                }
                list.add(new String[]{channel, url});
                return new JsonObject();
            }
        });

        server.secured("/v1/chat/chat_time", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User other = calls.other(r.caller, r.needLong("other_id"));
                return remainResult(calls.remain(r.caller, other));
            }
        });

        server.secured("/v1/chat/tariff_list", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User host = calls.host(r.caller, r.needLong("get_id"));
                JsonArray list = new JsonArray();
                for (long[] tariff : TARIFFS) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", tariff[0]);
                    item.addProperty("time", tariff[1]);
                    item.addProperty("price", tariff[2] * number(host, "price"));
                    list.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("list", list);
                return result;
            }
        });

        server.secured("/v1/chat/chat_buy_request", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User host = calls.host(r.caller, r.needLong("provider_id"));
                long tariffId = r.needLong("tarrif_id");
                long[] tariff = null;
                for (long[] t : TARIFFS) {
                    if (t[0] == tariffId) {
                        tariff = t;
                    }
                }
                if (tariff == null) {
                    throw new ApiException(ERR_HOST, "no such offer: " + tariffId);
                }
                int price = (int) tariff[2] * number(host, "price");
                WalletApi.of(store).take(r.caller.id, price);
                Order order = new Order(calls.nextOrderId++, r.caller.id, host.id, tariff[1], price);
                calls.orders.put(order.id, order);
                store.postMessage(r.caller.id, host.id, "", orderSubject(r.caller, MSG_ORDER, order));
                return remainResult(calls.remain(r.caller, host));
            }
        });

        server.secured("/v1/chat/chat_buy_accept", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                Order order = calls.openOrder(r);
                order.status = ORDER_ACCEPTED;
                String key = order.buyer + ":" + order.host;
                long now = System.currentTimeMillis();
                Long until = calls.chatUntil.get(key);
                calls.chatUntil.put(key, Math.max(now, until == null ? 0 : until) + order.time * 1000);
                WalletApi wallets = WalletApi.of(store);
                wallets.wallet(order.host).balance += order.price;
                wallets.record(order.buyer, new Flow(WalletApi.FLOW_PAY, order.host, now, order.time, order.price));
                wallets.record(order.host, new Flow(WalletApi.FLOW_INCOME, order.buyer, now, order.time, order.price));
                store.postMessage(order.host, order.buyer, "", orderSubject(r.caller, MSG_ORDER_ACCEPTED, order));
                return new JsonObject();
            }
        });

        server.secured("/v1/chat/chat_buy_refuse", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                Order order = calls.openOrder(r);
                order.status = ORDER_REFUSED;
                WalletApi.of(store).wallet(order.buyer).balance += order.price;
                store.postMessage(order.host, order.buyer, "", orderSubject(r.caller, MSG_ORDER_REFUSED, order));
                return new JsonObject();
            }
        });

        server.secured("/v1/anonymity/apply", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                calls.queue.add(r.caller.id);
                return new JsonObject();
            }
        });

        server.secured("/v1/anonymity/join", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonObject result = new JsonObject();
                for (long id : calls.queue) {
                    User partner = store.user(id);
                    if (id != r.caller.id && partner != null) {
                        calls.queue.remove(id);
                        calls.queue.remove(r.caller.id);
                        result.add("user", store.publicView(partner));
                        return result;
                    }
                }
                calls.queue.add(r.caller.id);
                return result;
            }
        });

        server.secured("/v1/anonymity/exit", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                calls.queue.remove(r.caller.id);
                return new JsonObject();
            }
        });
    }

    /** Ends a running talk now and moves its cost from the caller to the callee. */
    private void settle(Talk talk) {
        WalletApi wallets = WalletApi.of(store);
        talk.ended = System.currentTimeMillis();
        long millis = talk.ended - talk.started;
        talk.seconds = millis / 1000;
        long minutes = (millis + 59999) / 60000;
        talk.money = (int) Math.min(minutes * talk.price, wallets.wallet(talk.caller).balance);
        wallets.wallet(talk.caller).balance -= talk.money;
        wallets.wallet(talk.callee).balance += talk.money;
        wallets.record(talk.caller, new Flow(WalletApi.FLOW_PAY, talk.callee, talk.ended, talk.seconds, talk.money));
        wallets.record(talk.callee, new Flow(WalletApi.FLOW_INCOME, talk.caller, talk.ended, talk.seconds, talk.money));
        for (long id : new long[]{talk.caller, talk.callee}) {
            User user = store.user(id);
            long total = user.data.has("total_call_time") ? user.data.get("total_call_time").getAsLong() : 0;
            user.data.addProperty("total_call_time", total + talk.seconds);
        }
    }

    /** The talk named by talk_id; only its caller and its callee may end it. */
    private Talk talk(Request r) throws ApiException {
        String channel = r.need("talk_id");
        Talk talk = talks.get(channel);
        if (talk == null) {
            throw new ApiException(ERR_TALK, "no such talk: " + channel);
        }
        if (talk.caller != r.caller.id && talk.callee != r.caller.id) {
            throw new ApiException(ERR_TALK, "not your talk");
        }
        return talk;
    }

    /** Seconds of chat time me has left with other; -1 when other sells none. */
    private long remain(User me, User other) {
        if (!sellsChatTime(other)) {
            return -1;
        }
        Long until = chatUntil.get(me.id + ":" + other.id);
        return until == null ? 0 : Math.max(0, (until - System.currentTimeMillis()) / 1000);
    }

    private static boolean sellsChatTime(User user) {
        return number(user, "is_vip") < 0 && number(user, "price") > 0;
    }

    private User host(User me, long id) throws ApiException {
        User host = other(me, id);
        if (!sellsChatTime(host)) {
            throw new ApiException(ERR_HOST, "this user sells no chat time");
        }
        return host;
    }

    /** The order named by order_id, waiting for its host, the caller. */
    private Order openOrder(Request r) throws ApiException {
        long id = r.needLong("order_id");
        Order order = orders.get(id);
        if (order == null || order.host != r.caller.id) {
            throw new ApiException(ERR_ORDER, "no such order: " + id);
        }
        if (order.status != ORDER_WAITING) {
            throw new ApiException(ERR_ORDER, "order already answered");
        }
        return order;
    }

    private User other(User me, long id) throws ApiException {
        User other = store.user(id);
        if (other == null) {
            throw new ApiException(BackendServer.ERR_USER, "user not found");
        }
        if (other.id == me.id) {
            throw new ApiException(BackendServer.ERR_PARAM, "that is yourself");
        }
        return other;
    }

    private static int number(User user, String field) {
        JsonElement e = user.data.get(field);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? 0 : e.getAsInt();
    }

    private static JsonObject remainResult(long seconds) {
        JsonObject result = new JsonObject();
        result.addProperty("remain_time", seconds);
        return result;
    }

    /** A MsgSubjectEntity from this user about the order; apply_id is the sender. */
    private static String orderSubject(User from, int type, Order order) {
        JsonObject subject = new JsonObject();
        subject.addProperty("type", type);
        subject.addProperty("source", SOURCE_STRANGER);
        subject.addProperty("apply_id", from.id);
        String name = Store.string(from.data, "nick_name");
        subject.addProperty("name", name == null ? String.valueOf(from.id) : name);
        String avatar = Store.string(from.data, "avatar");
        if (avatar != null) {
            subject.addProperty("avatar", avatar);
        }
        subject.addProperty("order_id", order.id);
        subject.addProperty("price", order.price);
        subject.addProperty("time", order.time);
        return BackendServer.GSON.toJson(subject);
    }
}
