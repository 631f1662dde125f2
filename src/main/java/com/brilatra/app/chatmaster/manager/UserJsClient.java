/*
 * Exposes two methods to web page JavaScript through @JavascriptInterface, using the context given
 * at construction to open a user's profile.
 */
package com.brilatra.app.chatmaster.manager;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.ActivityHelper;
import com.brilatra.app.chatmaster.util.LogUtil;

public class UserJsClient {
    private Context context;

    public UserJsClient(Context context){
        this.context = context;
    }

    @JavascriptInterface
    public void toUserInfo(String userId){
        LogUtil.e("userId:" + userId);
        try {
            // A non-numeric or null id throws NumberFormatException, which is caught and shown as
            // a short toast instead.
            long otherId = Long.valueOf(userId);
            ActivityHelper.toUserInfoActivity(context, otherId);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.showToastShort(context,R.string.user_id_wrong);
        }
    }

    @JavascriptInterface
    public String getCurrentUserId(){
        // Returns the id as plain decimal text, such as "42". If reading the current user throws,
        // it returns the JSON text {"userId":"-1"} instead.
        String userId = "-1";
        try {
            userId = "" + UserConstant.getCurrentUserInfo().getId();
        }catch (Exception e){
            e.printStackTrace();
            userId = "{\"userId\":\""+userId+"\"}";
        }
        return userId;
    }
}
