/*
 * Saves login state. loginAndStoreInfo sets the current user in memory and writes the login flag
 * and the user JSON to shared preferences; storeAccountAndPass writes the account and a hashed
 * password.
 */
package com.brilatra.app.chatmaster.manager;

import android.content.Context;

import com.android.app.core.util.MD5;
import com.android.app.core.util.SharedPreferenceUtil;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.model.UserInfoModel;

/**
 * 登录流程的管理者，只是针对登录和token的情况
 */
public class LoginManager {

    /**
     * 保存当前用户信息；accessToken 为 null 时沿用当前用户的 token
     */
    public static void loginAndStoreInfo(Context activity,UserInfoModel userInfoModel,String accessToken){

        // With a null accessToken, a current user must already be set, because its token is read
        // here.
        userInfoModel.setAccessToken(accessToken == null?UserConstant.getCurrentUserInfo().getAccessToken():accessToken);
        UserConstant.setCurrentUserInfo(userInfoModel);
        //是或则不是第一次登陆以后，一直都是已经登陆了
        SharedPreferenceUtil.putBoolean(activity,"has_login_app",true);
        // Serialized after setAccessToken, so toJson sees the final token.
        SharedPreferenceUtil.putString(activity,"login_user_info",userInfoModel.toJson());
    }

    /**
     * The password is kept as its MD5, the form the servers take, never as typed.
     */
    public static void storeAccountAndPass(Context activity,String account,String password){
        SharedPreferenceUtil.putString(activity,"current_account",account);
        SharedPreferenceUtil.putString(activity,"current_password",MD5.getStringMD5(password));
    }

}
