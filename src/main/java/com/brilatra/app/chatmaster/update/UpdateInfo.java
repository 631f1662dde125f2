package com.brilatra.app.chatmaster.update;

/**
 * 升级信息: the "result" of the version check (GET /v1/version/get), i.e. the newest build the
 * server offers.
 */
public class UpdateInfo {
    /** Version code of the newest build; newer than this build when greater than its versionCode. */
    private int version_code;
    private String version_name;
    /** Where the apk of that build is downloaded from. */
    private String apk_url;
    /** What the build changes, shown when the user is asked to update. */
    private String description;

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
