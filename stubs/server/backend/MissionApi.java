// Stand-in for the app's REST backend: member missions and the calls of the settings screens (/v1/mission, /v1/feedback, /v1/relation/complaint, /v1/user/modify_pwd).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.ApiException;
import backend.BackendServer.Request;
import backend.Store.User;

/**
 * The member missions are daily: 0 check-in, 1 share with QQ, 2 share to WeChat Moments. Each pays
 * its reward in coins the first time it is completed on a day (server time) and then shows as
 * accomplished until the day ends; a second completion the same day is refused. The reward goes
 * into the user's wallet ({@link WalletApi}) as income from the system account.
 * <p>
 * Beside them: feedback and complaints (reports against a user) are kept in the order they came,
 * and modify_pwd changes the password when the old one matches (both are the app's MD5 text).
 */
final class MissionApi {

    /** The coins each mission pays, by type (0 check-in, 1 QQ share, 2 WeChat Moments share). */
    private static final int[] REWARDS = {10, 20, 20};

    /** Code of a second completion of a mission on one day. */
    static final int ERR_MISSION_DONE = 1101;

    /** A piece of feedback: the text and the device line the app sends as "version". */
    static final class Feedback {
        final long from;
        final String message;
        final String device;
        final String platform;
        final long time;

        Feedback(long from, String message, String device, String platform, long time) {
            this.from = from;
            this.message = message;
            this.device = device;
            this.platform = platform;
            this.time = time;
        }
    }

    /** A report of one user against another. */
    static final class Complaint {
        final long from;
        final long against;
        final long time;

        Complaint(long from, long against, long time) {
            this.from = from;
            this.against = against;
            this.time = time;
        }
    }

    /** user id -> (mission type -> the day it was last completed). */
    private final Map<Long, Map<Integer, LocalDate>> done = new HashMap<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    final List<Complaint> complaints = new ArrayList<>();

    private MissionApi() {
    }

    static void register(BackendServer server, final Store store) {
        final MissionApi api = new MissionApi();

        server.secured("/v1/mission/list", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonArray missions = new JsonArray();
                for (int type = 0; type < REWARDS.length; type++) {
                    JsonObject mission = new JsonObject();
                    mission.addProperty("type", type);
                    mission.addProperty("money", REWARDS[type]);
                    mission.addProperty("accomplish", api.doneToday(r.caller.id, type));
                    missions.add(mission);
                }
                JsonObject result = new JsonObject();
                result.add("missions", missions);
                return result;
            }
        });

        server.secured("/v1/mission/completion", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                int type = r.integer("type", -1);
                if (type < 0 || type >= REWARDS.length) {
                    throw new ApiException(BackendServer.ERR_PARAM, "no such mission: " + r.str("type"));
                }
                if (api.doneToday(r.caller.id, type)) {
                    throw new ApiException(ERR_MISSION_DONE, "mission already accomplished today");
                }
                Map<Integer, LocalDate> days = api.done.get(r.caller.id);
                if (days == null) {
                    days = new HashMap<>();
                    api.done.put(r.caller.id, days);
                }
                days.put(type, LocalDate.now());
                int money = REWARDS[type];
                WalletApi wallets = WalletApi.of(store);
                wallets.wallet(r.caller.id).balance += money;
                wallets.record(r.caller.id, new WalletApi.Flow(WalletApi.FLOW_INCOME, RelationApi.SOURCE_SYSTEM,
                        System.currentTimeMillis(), 0, money));
                BackendServer.log("user " + r.caller.id + " accomplished mission " + type + ": +" + money
                        + " coins (balance " + wallets.wallet(r.caller.id).balance + ")");
                JsonObject result = new JsonObject();
                result.addProperty("money", money);
                return result;
            }
        });

        server.secured("/v1/feedback", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                String message = r.need("message");
                api.feedbacks.add(new Feedback(r.caller.id, message, r.str("version"), r.str("platform"),
                        System.currentTimeMillis()));
                BackendServer.log("feedback from user " + r.caller.id + " (" + r.str("version") + "): " + message);
                return new JsonObject();
            }
        });

        server.secured("/v1/relation/complaint", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                long against = r.needLong("complaint_id");
                if (against == r.caller.id) {
                    throw new ApiException(BackendServer.ERR_PARAM, "cannot report yourself");
                }
                if (store.user(against) == null) {
                    throw new ApiException(BackendServer.ERR_USER, "user not found");
                }
                api.complaints.add(new Complaint(r.caller.id, against, System.currentTimeMillis()));
                BackendServer.log("user " + r.caller.id + " reported user " + against);
                return new JsonObject();
            }
        });

        server.secured("/v1/user/modify_pwd", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                String oldPassword = r.need("old_pwd");
                String newPassword = r.need("new_pwd");
                User user = r.caller;
                if (!user.password.equalsIgnoreCase(oldPassword)) {
                    throw new ApiException(BackendServer.ERR_PASSWORD, "wrong password");
                }
                user.password = newPassword;
                BackendServer.log("password of user " + user.id + " changed");
                return new JsonObject();
            }
        });
    }

    /** Whether the user completed the mission today. */
    private boolean doneToday(long userId, int type) {
        Map<Integer, LocalDate> days = done.get(userId);
        return days != null && LocalDate.now().equals(days.get(type));
    }
}
