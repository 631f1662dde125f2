// Stand-in for the app's REST backend: the update check (/v1/version/get) and the apk it offers (/files/chatmaster-<code>.apk).
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer.ApiException;
import backend.BackendServer.Request;

/**
 * The newest build the server offers is set by the system property backend.version_code (default
 * 1, the app's own versionCode, so no update) and backend.version_name (default "1.&lt;code-1&gt;").
 * version/get answers it as the app's UpdateInfo: version_code, version_name, apk_url, description.
 * The apk is a small zip the server makes for that version and serves from /files/.
 * No access_token is needed: the check also runs before sign-in.
 */
final class VersionApi {

    static final String APK_TYPE = "application/vnd.android.package-archive";

    private VersionApi() {
    }

    static void register(BackendServer server, final Store store) {
        server.open("/v1/version/get", new BackendServer.Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiException {
                int clientCode = r.integer("version", 0);
                int versionCode = Integer.getInteger("backend.version_code", 1);
                String versionName = System.getProperty("backend.version_name", "1." + (versionCode - 1));
                String key = "chatmaster-" + versionCode + ".apk";
                if (store.file(key) == null) {
                    store.putFile(key, apk(versionCode, versionName), APK_TYPE);
                }
                BackendServer.log("version check from version " + clientCode + " (platform " + r.str("platform")
                        + "): newest is " + versionCode);
                JsonObject result = new JsonObject();
                result.addProperty("version_code", versionCode);
                result.addProperty("version_name", versionName);
                result.addProperty("apk_url", r.baseUrl + "files/" + key);
                result.addProperty("description", "Version " + versionName + " (" + versionCode + ")");
                return result;
            }
        });
    }

    /** An apk-shaped file (a zip) naming its version. */
    static byte[] apk(int versionCode, String versionName) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(Store.utf8("versionCode=" + versionCode + "\nversionName=" + versionName + "\n"));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
