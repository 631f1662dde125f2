// Stand-in for the app's REST backend: the call price settings of the profile screens (/v1/user/get_tariff).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendServer.ApiException;
import backend.BackendServer.Request;
import backend.Store.User;

/**
 * get_tariff answers the caller's call price settings as the app's PriceList: the price the user
 * asks per minute (the user's "price", set with user/update), the user's total call time in seconds
 * ("total_call_time", as the profile shows it), and the highest price the user may ask. That limit
 * starts at BASE_LIMIT and rises by INCR_PRICE for every INCR_TIME seconds of calls, up to MAX_LIMIT;
 * prices are picked in steps of STEP.
 */
final class ProfileApi {

    static final int STEP = 10;
    static final int BASE_LIMIT = 50;
    static final int INCR_TIME = 60 * 60;
    static final int INCR_PRICE = 10;
    static final int MAX_LIMIT = 200;

    private ProfileApi() {
    }

    static void register(BackendServer server, final Store store) {
        server.secured("/v1/user/get_tariff", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                User me = r.caller;
                long callTime = number(me, "total_call_time");
                long limit = Math.min(MAX_LIMIT, BASE_LIMIT + callTime / INCR_TIME * INCR_PRICE);
                JsonObject tariff = new JsonObject();
                tariff.addProperty("price", number(me, "price"));
                tariff.addProperty("price_limit", limit);
                tariff.addProperty("step", STEP);
                tariff.addProperty("incr_time", INCR_TIME);
                tariff.addProperty("incr_price", INCR_PRICE);
                tariff.addProperty("total_call_time", callTime);
                JsonObject result = new JsonObject();
                result.add("tariff", tariff);
                return result;
            }
        });
    }

    /** A whole-number field of the user (0 when not set). */
    private static long number(User user, String field) {
        JsonElement value = user.data.get(field);
        if (value == null || !value.isJsonPrimitive()) {
            return 0;
        }
        try {
            return value.getAsBigDecimal().longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
