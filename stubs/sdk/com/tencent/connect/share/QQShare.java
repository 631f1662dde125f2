// Stand-in for the QQ share SDK: the keys and share types of a QQ share request.
package com.tencent.connect.share;

public class QQShare {

    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 2;

    public static final String SHARE_TO_QQ_KEY_TYPE = "qq.share.type";
    public static final String SHARE_TO_QQ_TITLE = "qq.share.title";
    public static final String SHARE_TO_QQ_SUMMARY = "qq.share.summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "qq.share.targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "qq.share.imageUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "qq.share.appName";
}
