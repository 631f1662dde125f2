// Stand-in for the app's REST backend: wallets and their flow lists, recharges, payout accounts and withdrawals, gifts, red packets and paid secret pictures (/v1/wallet, /v1/order/add, /v1/gift, /v1/lucky_money, /v1/lucky_photo).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import backend.BackendServer.ApiException;
import backend.BackendServer.Request;
import backend.Store.User;

/**
 * Every user has a wallet of coins. A new wallet starts with the balance set by the system property
 * backend.start_balance (default 100). Coins only move between users, or come from the system:
 * <ul>
 * <li>gift/send: the sender pays the gift's price, the receiver gets the gift's income (times the
 * count); flow "2" for the sender, "1" for the receiver;</li>
 * <li>lucky_money/send takes the coins from the sender at once (flow "4") and keeps the red packet
 * waiting (status 0); lucky_money/receive by its receiver hands them over (flow "3", status 1). A
 * packet is opened once: receiving it again moves nothing and answers it as it stands. One left
 * waiting for {@link #LUCKY_MONEY_EXPIRY_MS} goes back to its sender (flow "3", status 2);</li>
 * <li>lucky_photo/send sets the price of a secret picture; lucky_photo/receive by its receiver pays
 * that price to the sender once (flow "2" for the payer, "1" for the sender);</li>
 * <li>wallet/deposit takes the coins of a withdrawal to the bound payout account (flow "2");</li>
 * <li>order/add, the pay platform's notice of a paid recharge, brings price times the charge rate
 * in coins from the system (flow "1").</li>
 * </ul>
 * Each move is recorded in both users' flow lists (FlowModel: type, source_id = the other account,
 * created_time in ms, talk_time in seconds, money). The chat messages about gifts and packets
 * (types 107, 108, 110, 111, 118) are sent by the apps themselves over XMPP, so no offline
 * message is posted here. Other modules move coins through {@link #of(Store)}.
 */
final class WalletApi {

    /** Codes of the "code" field for wallet failures. */
    static final int ERR_BALANCE = 1201;
    static final int ERR_LUCKY = 1202;
    static final int ERR_ACCOUNT = 1203;
    static final int ERR_GIFT = 1204;
    static final int ERR_ORDER = 1205;

    /** FlowModel.type values. */
    static final String FLOW_INCOME = "1";
    static final String FLOW_PAY = "2";
    static final String FLOW_LUCKY_IN = "3";
    static final String FLOW_LUCKY_OUT = "4";

    /** LuckyMoney.status values. */
    static final int LUCKY_WAITING = 0;
    static final int LUCKY_RECEIVED = 1;
    static final int LUCKY_RETURNED = 2;

    /** A red packet nobody opened goes back to its sender after this long. */
    static final long LUCKY_MONEY_EXPIRY_MS = 24 * 60 * 60 * 1000L;

    /** The rates wallet/balance reports, the same that system/system_config reports (UserApi). */
    private static final double CHARGE_RATE = 10;
    private static final double DEPOSIT_RATE = 0.005;
    private static final double DEPOSIT_UNIT = 100;

    /** The gifts on offer: id, name, price (paid by the sender), income (got by the receiver), colour of its picture. */
    private static final Object[][] GIFTS = {
            {1L, "玫瑰", 10, 8, 0xE53935},
            {2L, "巧克力", 20, 16, 0x6D4C41},
            {3L, "蛋糕", 50, 40, 0xFFB74D},
            {4L, "香水", 100, 80, 0xAB47BC},
            {5L, "钻戒", 520, 416, 0x4FC3F7},
            {6L, "跑车", 1314, 1051, 0xFDD835},
    };

    /** One entry of a flow list. */
    static final class Flow {
        final String type;
        final long sourceId;
        final long created;
        final long talkTime;
        final int money;

        Flow(String type, long sourceId, long created, long talkTime, int money) {
            this.type = type;
            this.sourceId = sourceId;
            this.created = created;
            this.talkTime = talkTime;
            this.money = money;
        }
    }

    static final class Wallet {
        int balance;
        /** Oldest first. */
        final List<Flow> flows = new ArrayList<>();
        /** The payout account: number and holder's real name; null until bound. */
        String account;
        String realName;
        int accountType;

        Wallet(int balance) {
            this.balance = balance;
        }
    }

    /** A red packet or a secret picture with its price. */
    static final class Lucky {
        final String id;
        final long from;
        final long to;
        final int money;
        final String message;
        final String url;
        final long created;
        int status = LUCKY_WAITING;

        Lucky(String id, long from, long to, int money, String message, String url, long created) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.money = money;
            this.message = message;
            this.url = url;
            this.created = created;
        }
    }

    private static final Map<Store, WalletApi> BY_STORE = new WeakHashMap<>();

    private final Store store;
    private final int startBalance;
    private final Map<Long, Wallet> wallets = new HashMap<>();
    private final Map<String, Lucky> luckyMoney = new HashMap<>();
    private final Map<String, Lucky> luckyPhotos = new HashMap<>();
    /** cporderid of the paid orders credited so far. */
    private final Set<String> paidOrders = new HashSet<>();
    private long nextLuckyId = 1;

    private WalletApi(Store store, int startBalance) {
        this.store = store;
        this.startBalance = startBalance;
    }

    /** The wallets of this store (calls run under the store's lock, as the handlers do). */
    static WalletApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    static void register(BackendServer server, final Store store) {
        final WalletApi wallets = new WalletApi(store, Integer.getInteger("backend.start_balance", 100));
        synchronized (BY_STORE) {
            BY_STORE.put(store, wallets);
        }
        for (Object[] gift : GIFTS) {
            store.putFile(giftFile(gift, "icon"), UserApi.solidPng(96, 96, (Integer) gift[4]), "image/png");
            store.putFile(giftFile(gift, "pic"), UserApi.solidPng(240, 240, (Integer) gift[4]), "image/png");
        }

        server.secured("/v1/wallet/wallet_info", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                Wallet wallet = wallets.wallet(r.caller.id);
                int income = 0;
                int pay = 0;
                for (Flow flow : wallet.flows) {
                    if (isIncome(flow)) {
                        income += flow.money;
                    } else {
                        pay += flow.money;
                    }
                }
                JsonObject info = new JsonObject();
                info.addProperty("balance", wallet.balance);
                info.addProperty("total_income", income);
                info.addProperty("total_pay", pay);
                JsonObject result = new JsonObject();
                result.add("wallet_info", info);
                return result;
            }
        });

        server.secured("/v1/wallet/balance", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonObject config = new JsonObject();
                config.addProperty("charge_rate", CHARGE_RATE);
                config.addProperty("deposit_rate", DEPOSIT_RATE);
                config.addProperty("deposit_unit", DEPOSIT_UNIT);
                JsonObject result = new JsonObject();
                result.addProperty("balance", wallets.wallet(r.caller.id).balance);
                result.add("config", config);
                return result;
            }
        });

        server.secured("/v1/wallet/income_detail", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                return wallets.flowPage(r, "income", Boolean.TRUE);
            }
        });

        server.secured("/v1/wallet/pay_datail", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                return wallets.flowPage(r, "pay", Boolean.FALSE);
            }
        });

        server.secured("/v1/wallet/total_detail", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                return wallets.flowPage(r, "total", null);
            }
        });

        server.secured("/v1/wallet/get_account", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                Wallet wallet = wallets.wallet(r.caller.id);
                JsonArray accounts = new JsonArray();
                if (wallet.account != null) {
                    JsonObject account = new JsonObject();
                    account.addProperty("account", wallet.account);
                    account.addProperty("real_name", wallet.realName);
                    accounts.add(account);
                }
                JsonObject result = new JsonObject();
                result.add("account", accounts);
                return result;
            }
        });

        server.secured("/v1/wallet/bind_account", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                // a new account replaces the one bound before
                Wallet wallet = wallets.wallet(r.caller.id);
                wallet.account = r.need("account");
                wallet.realName = r.need("real_name");
                wallet.accountType = r.integer("account_type", 1);
                return new JsonObject();
            }
        });

        server.secured("/v1/wallet/deposit", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                Wallet wallet = wallets.wallet(r.caller.id);
                String account = r.need("account");
                String realName = r.need("real_name");
                int num = r.integer("num", 0);
                if (wallet.account == null) {
                    throw new ApiException(ERR_ACCOUNT, "no payout account bound");
                }
                if (!wallet.account.equals(account) || !wallet.realName.equals(realName)) {
                    throw new ApiException(ERR_ACCOUNT, "not the bound payout account");
                }
                if (num <= 0) {
                    throw new ApiException(BackendServer.ERR_PARAM, "bad num: " + num);
                }
                wallets.take(r.caller.id, num);
                wallets.record(r.caller.id, new Flow(FLOW_PAY, r.caller.id, System.currentTimeMillis(), 0, num));
                BackendServer.log("withdrawal of " + num + " coins (" + num * DEPOSIT_RATE + " yuan) by user "
                        + r.caller.id + " to account " + account + " (" + realName + ")");
                return new JsonObject();
            }
        });

        // the pay platform's notice of a paid order (the app's NetClientAPI.notifyurl), not a call
        // of the app: the paying user gets the price (yuan) times the charge rate in coins, once
        // per order
        server.open("/v1/order/add", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                JsonObject notice;
                try {
                    notice = JsonParser.parseString(r.need("transdata")).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiException(BackendServer.ERR_PARAM, "bad transdata");
                }
                String orderId = Store.string(notice, "cporderid");
                String userId = Store.string(notice, "appuserid");
                String money = Store.string(notice, "money");
                if (orderId == null || userId == null || money == null) {
                    throw new ApiException(BackendServer.ERR_PARAM, "missing cporderid, appuserid or money");
                }
                if (!"0".equals(Store.string(notice, "result"))) {
                    BackendServer.log("order " + orderId + " not paid");
                    return new JsonObject();
                }
                if (wallets.paidOrders.contains(orderId)) {
                    throw new ApiException(ERR_ORDER, "order already credited: " + orderId);
                }
                User user;
                int coins;
                try {
                    user = store.user(Long.parseLong(userId));
                    coins = (int) Math.round(Double.parseDouble(money) * CHARGE_RATE);
                } catch (NumberFormatException e) {
                    throw new ApiException(BackendServer.ERR_PARAM, "bad appuserid or money");
                }
                if (user == null) {
                    throw new ApiException(BackendServer.ERR_USER, "user not found");
                }
                wallets.paidOrders.add(orderId);
                wallets.wallet(user.id).balance += coins;
                wallets.record(user.id, new Flow(FLOW_INCOME, RelationApi.SOURCE_SYSTEM, System.currentTimeMillis(), 0, coins));
                BackendServer.log("order " + orderId + " paid: " + money + " yuan, +" + coins + " coins for user "
                        + user.id + " (balance " + wallets.wallet(user.id).balance + ")");
                return new JsonObject();
            }
        });

        server.secured("/v1/gift/list", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonArray list = new JsonArray();
                for (Object[] gift : GIFTS) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", (Long) gift[0]);
                    item.addProperty("name", (String) gift[1]);
                    item.addProperty("icon", r.baseUrl + "files/" + giftFile(gift, "icon"));
                    item.addProperty("pic", r.baseUrl + "files/" + giftFile(gift, "pic"));
                    item.addProperty("price", (Integer) gift[2]);
                    item.addProperty("income", (Integer) gift[3]);
                    list.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("list", list);
                result.addProperty("balance", wallets.wallet(r.caller.id).balance);
                return result;
            }
        });

        server.secured("/v1/gift/send", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User receiver = other(store, r.caller, r.needLong("receive_id"));
                long giftId = r.needLong("gift_id");
                int count = r.integer("count", 1);
                Object[] gift = null;
                for (Object[] g : GIFTS) {
                    if ((Long) g[0] == giftId) {
                        gift = g;
                    }
                }
                if (gift == null) {
                    throw new ApiException(ERR_GIFT, "no such gift: " + giftId);
                }
                if (count <= 0) {
                    throw new ApiException(BackendServer.ERR_PARAM, "bad count: " + count);
                }
                int price = (Integer) gift[2] * count;
                int income = (Integer) gift[3] * count;
                wallets.take(r.caller.id, price);
                wallets.wallet(receiver.id).balance += income;
                long now = System.currentTimeMillis();
                wallets.record(r.caller.id, new Flow(FLOW_PAY, receiver.id, now, 0, price));
                wallets.record(receiver.id, new Flow(FLOW_INCOME, r.caller.id, now, 0, income));
                JsonObject result = new JsonObject();
                result.addProperty("balance", wallets.wallet(r.caller.id).balance);
                return result;
            }
        });

        server.secured("/v1/lucky_money/send", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User receiver = other(store, r.caller, r.needLong("receive_id"));
                int money = r.integer("money", 0);
                if (money <= 0) {
                    throw new ApiException(BackendServer.ERR_PARAM, "bad money: " + money);
                }
                wallets.take(r.caller.id, money);
                long now = System.currentTimeMillis();
                Lucky lucky = new Lucky("lucky-" + wallets.nextLuckyId++, r.caller.id, receiver.id, money,
                        r.str("message"), null, now);
                wallets.luckyMoney.put(lucky.id, lucky);
                wallets.record(r.caller.id, new Flow(FLOW_LUCKY_OUT, receiver.id, now, 0, money));
                JsonObject result = new JsonObject();
                result.addProperty("lucky_id", lucky.id);
                return result;
            }
        });

        server.secured("/v1/lucky_money/receive", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                Lucky lucky = wallets.lucky(wallets.luckyMoney, r);
                wallets.expire(lucky);
                if (lucky.to == r.caller.id && lucky.status == LUCKY_WAITING) {
                    wallets.wallet(lucky.to).balance += lucky.money;
                    wallets.record(lucky.to, new Flow(FLOW_LUCKY_IN, lucky.from, System.currentTimeMillis(), 0, lucky.money));
                    lucky.status = LUCKY_RECEIVED;
                }
                return luckyResult(lucky);
            }
        });

        server.secured("/v1/lucky_photo/send", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User receiver = other(store, r.caller, r.needLong("receive_id"));
                int money = r.integer("money", 0);
                if (money < 0) {
                    throw new ApiException(BackendServer.ERR_PARAM, "bad money: " + money);
                }
                Lucky photo = new Lucky("photo-" + wallets.nextLuckyId++, r.caller.id, receiver.id, money,
                        r.str("message"), r.need("url"), System.currentTimeMillis());
                wallets.luckyPhotos.put(photo.id, photo);
                JsonObject result = new JsonObject();
                result.addProperty("lucky_id", photo.id);
                return result;
            }
        });

        server.secured("/v1/lucky_photo/receive", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                Lucky photo = wallets.lucky(wallets.luckyPhotos, r);
                if (photo.to == r.caller.id && photo.status == LUCKY_WAITING) {
                    wallets.take(photo.to, photo.money);
                    wallets.wallet(photo.from).balance += photo.money;
                    long now = System.currentTimeMillis();
                    wallets.record(photo.to, new Flow(FLOW_PAY, photo.from, now, 0, photo.money));
                    wallets.record(photo.from, new Flow(FLOW_INCOME, photo.to, now, 0, photo.money));
                    photo.status = LUCKY_RECEIVED;
                }
                return luckyResult(photo);
            }
        });
    }

    /** The user's wallet; a user without one gets a new wallet with the start balance. */
    Wallet wallet(long userId) {
        Wallet wallet = wallets.get(userId);
        if (wallet == null) {
            wallet = new Wallet(startBalance);
            wallets.put(userId, wallet);
        }
        return wallet;
    }

    /** Takes coins out of the user's wallet; refused when the balance is short. */
    void take(long userId, int money) throws ApiException {
        Wallet wallet = wallet(userId);
        if (wallet.balance < money) {
            throw new ApiException(ERR_BALANCE, "balance not enough: " + wallet.balance + " < " + money);
        }
        wallet.balance -= money;
    }

    void record(long userId, Flow flow) {
        wallet(userId).flows.add(flow);
    }

    private static boolean isIncome(Flow flow) {
        return FLOW_INCOME.equals(flow.type) || FLOW_LUCKY_IN.equals(flow.type);
    }

    /** One page (page from 1) of the caller's flows, newest first: income only, spending only, or (null) all. */
    private JsonObject flowPage(Request r, String name, Boolean income) throws ApiException {
        int page = Math.max(r.integer("page", 1), 1);
        int count = r.integer("count", 20);
        if (count <= 0) {
            count = 20;
        }
        List<Flow> flows = new ArrayList<>();
        List<Flow> all = wallet(r.caller.id).flows;
        for (int i = all.size() - 1; i >= 0; i--) {
            Flow flow = all.get(i);
            if (income == null || income == isIncome(flow)) {
                flows.add(flow);
            }
        }
        JsonArray array = new JsonArray();
        int from = (page - 1) * count;
        for (int i = from; i < flows.size() && i < from + count; i++) {
            Flow flow = flows.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("type", flow.type);
            item.addProperty("source_id", flow.sourceId);
            item.addProperty("created_time", flow.created);
            item.addProperty("talk_time", flow.talkTime);
            item.addProperty("money", flow.money);
            array.add(item);
        }
        JsonObject result = new JsonObject();
        result.add(name, array);
        return result;
    }

    /** The packet or picture named by lucky_id; only its sender and its receiver may open it. */
    private Lucky lucky(Map<String, Lucky> from, Request r) throws ApiException {
        String id = r.need("lucky_id");
        Lucky lucky = from.get(id);
        if (lucky == null) {
            throw new ApiException(ERR_LUCKY, "no such red packet: " + id);
        }
        if (lucky.from != r.caller.id && lucky.to != r.caller.id) {
            throw new ApiException(ERR_LUCKY, "not your red packet");
        }
        return lucky;
    }

    /** A red packet left waiting too long goes back to its sender. */
    private void expire(Lucky lucky) {
        if (lucky.status == LUCKY_WAITING && System.currentTimeMillis() - lucky.created >= LUCKY_MONEY_EXPIRY_MS) {
            wallet(lucky.from).balance += lucky.money;
            record(lucky.from, new Flow(FLOW_LUCKY_IN, lucky.to, System.currentTimeMillis(), 0, lucky.money));
            lucky.status = LUCKY_RETURNED;
        }
    }

    /** {lucky_money: {status, created_at, money}} (the app's LuckyMoney). */
    private static JsonObject luckyResult(Lucky lucky) {
        JsonObject money = new JsonObject();
        money.addProperty("status", lucky.status);
        money.addProperty("created_at", lucky.created);
        money.addProperty("money", lucky.money);
        JsonObject result = new JsonObject();
        result.add("lucky_money", money);
        return result;
    }

    private static User other(Store store, User me, long id) throws ApiException {
        User other = store.user(id);
        if (other == null) {
            throw new ApiException(BackendServer.ERR_USER, "user not found");
        }
        if (other.id == me.id) {
            throw new ApiException(BackendServer.ERR_PARAM, "that is yourself");
        }
        return other;
    }

    private static String giftFile(Object[] gift, String kind) {
        return "gift-" + gift[0] + "-" + kind + ".png";
    }
}
