package com.brilatra.app.chatmaster;

import android.os.Environment;
import android.text.TextUtils;

import com.android.app.core.util.SharedPreferenceUtil;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.google.gson.Gson;

/**
 * The signed-in user and the app's folders on the external storage.
 */
public class UserConstant {

    public static final String ROOTPATH = Environment.getExternalStorageDirectory().getPath() + "/chatmaster";
    /** Recorded and downloaded voice files. */
    public static final String RECORDPATH = ROOTPATH + "/record";
    public static final String RECORD_PATH = RECORDPATH;
    /** Compressed copies of images waiting for upload. */
    public static final String UPLOADTMP = ROOTPATH + "/upload";

    private static UserInfoModel currentUserInfo;

    /**
     * Never null: when nothing is held in memory, the user that LoginManager stored under
     * "login_user_info" is read back, or an empty user when nobody is signed in.
     */
    public static synchronized UserInfoModel getCurrentUserInfo() {
        if (currentUserInfo == null) {
            String json = MyApplication.appContext == null ? null
                    : SharedPreferenceUtil.getString(MyApplication.appContext, "login_user_info");
            currentUserInfo = TextUtils.isEmpty(json) ? new UserInfoModel()
                    : new Gson().fromJson(json, UserInfoModel.class);
        }
        return currentUserInfo;
    }

    public static synchronized void setCurrentUserInfo(UserInfoModel userInfoModel) {
        currentUserInfo = userInfoModel;
    }
}
