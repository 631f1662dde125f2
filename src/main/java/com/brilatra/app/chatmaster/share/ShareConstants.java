/*
 * Holds the QQ application id that ShareForQQ exposes as APP_KEY.
 */
package com.brilatra.app.chatmaster.share;

public class ShareConstants {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
}
