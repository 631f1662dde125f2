/*
 * String keys under which the app stores values in shared preferences, grouped by the screens that
 * use them. The stored key is each constant's string value, not its field name, so changing a
 * value leaves anything saved under the old key unread.
 */
package com.brilatra.app.chatmaster;

/**
 * Keys of the values the app keeps in SharedPreferenceUtil.
 */
public class SharedConstant {

    public static final String hasNewMsg = "has_new_msg";
    public static final String discoverySortTag = "discovery_sort_tag";
    public static final String recommendSortTag = "recommend_sort_tag";

    /** Message push settings (TroubleFreeActivity). */
    public static final String receiveMsg = "receive_msg";
    public static final String startSound = "start_sound";
    public static final String startVibration = "start_vibration";
    public static final String troubleFree = "trouble_free";
    public static final String freeStartTime = "free_start_time";
    public static final String freeEndTime = "free_end_time";

    /** Verification (AuthMainActivity and the screens it opens). */
    public static final String IN_AUTN = "in_auth";
    public static final String AUTH_INFO = "auth_info";
    public static final String AUTH_HEAD_URL = "auth_head_url";
    public static final String AUTH_NAME = "auth_name";
    public static final String AUTH_PHONE = "auth_phone";
    public static final String AUTH_QQ = "auth_qq";
    public static final String AUTH_ID = "auth_id";
    public static final String AUTH_ALI = "auth_ali";

    /** Rates from the system config. */
    public static final String BANK_RATE = "bank_rate";
    public static final String CHARGE_RATE = "charge_rate";
}
