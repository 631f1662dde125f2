// Stand-in for the app's REST backend and its ad service: verification applications (/v1/user/authentication) and ad impressions (/ad/impression).
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer.ApiException;
import backend.BackendServer.Request;

/**
 * authentication takes a user's application to be verified as a host: real name, phone, QQ, ID
 * card number, Alipay account and the photo ("pic", a picture uploaded to this server first). The
 * newest application of each user is kept, waiting for review ("pending"); nobody reviews them
 * here, so a user's is_vip stays as it is.
 * <p>
 * The ad service: the ad SDK (com.zallerix.sdk) reports what happened to its ads as GETs of
 * /ad/impression (app_id, package, event, data); the stand-in writes each to its log. Point the
 * SDK here with the system property zallerix.ad.host (the server's URL + "/ad").
 */
final class SettingsApi {

    /** Code of an application whose photo is not a picture uploaded here. */
    static final int ERR_AUTH_PIC = 1201;

    private static final String[] AUTH_FIELDS = {"real_name", "phone", "qq", "id_card", "alipay", "pic"};

    /** user id -> the newest application: its fields, "state" and "time". */
    private final Map<Long, JsonObject> applications = new HashMap<>();

    private SettingsApi() {
    }

    static void register(BackendServer server, final Store store) {
        final SettingsApi api = new SettingsApi();

        server.secured("/v1/user/authentication", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                JsonObject application = new JsonObject();
                for (String field : AUTH_FIELDS) {
                    application.addProperty(field, r.need(field));
                }
                String pic = application.get("pic").getAsString();
                String filesPrefix = r.baseUrl + "files/";
                if (!pic.startsWith(filesPrefix) || store.file(pic.substring(filesPrefix.length())) == null) {
                    throw new ApiException(ERR_AUTH_PIC, "the photo was not uploaded");
                }
                application.addProperty("state", "pending");
                application.addProperty("time", System.currentTimeMillis());
                api.applications.put(r.caller.id, application);
                BackendServer.log("verification application of user " + r.caller.id + " ("
                        + application.get("real_name").getAsString() + ") waits for review");
                return new JsonObject();
            }
        });

        server.open("/ad/impression", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                String event = r.need("event");
                String data = r.str("data");
                BackendServer.log("ad impression " + event + (data != null ? " (" + data + ")" : "") + " from app "
                        + r.str("app_id") + " " + r.str("package"));
                return new JsonObject();
            }
        });
    }
}
