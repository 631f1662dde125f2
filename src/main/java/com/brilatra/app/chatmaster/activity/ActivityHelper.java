package com.brilatra.app.chatmaster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.message.AllMessageActivity;
import com.brilatra.app.chatmaster.activity.person.CowBoyShopActivity;
import com.brilatra.app.chatmaster.db.BlackListModel;
import com.brilatra.app.chatmaster.db.ContactModel;
import com.brilatra.app.chatmaster.db.FavoriteModel;
import com.brilatra.app.chatmaster.db.manager.BlackListManager;
import com.brilatra.app.chatmaster.db.manager.ContactManager;
import com.brilatra.app.chatmaster.db.manager.FavoriteManager;
import com.brilatra.app.chatmaster.manager.LoginManager;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.NetServiceUtil;
import com.brilatra.app.chatmaster.net.QiniuClientAPI;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.GetCdnTokenResponse;
import com.brilatra.app.chatmaster.net.response.LoginRegisterResponse;
import com.brilatra.app.chatmaster.net.response.UploadFileResponse;

import java.io.File;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Steps that several screens share: opening the screens of a user, uploading a picture, saving
 * the profile and the relation lists.
 */
public class ActivityHelper {

    /** Message 999 to the handler carries the uploaded picture's URL; message 1 says it failed. */
    public static final int UPLOAD_DONE = 999;
    public static final int UPLOAD_FAILED = 1;
    /**
     * Answers of updateUserinfo. Not 999: the screens that call it save again on 999, so these
     * only close their loading dialog.
     */
    public static final int UPDATE_DONE = 1000;
    public static final int UPDATE_FAILED = 1001;

    /** The system account: its id is in the shop range, but it is no shop. */
    private static final long SYSTEM_ID = 10000;
    /** Shop (CowBoyShopActivity) accounts have ids up to this one, as ContactFragment tells them. */
    private static final long LAST_SHOP_ID = 100000;

    /** A shop owner's id, the same rule ContactFragment uses for the signed-in user. */
    private static boolean isShop(long userId) {
        return userId <= LAST_SHOP_ID && userId != SYSTEM_ID;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent shopIntent(Context context, long userId, int flag) {
        Intent intent = new Intent(context, CowBoyShopActivity.class);
        intent.putExtra(CowBoyShopActivity.USER_ID, userId);
        intent.putExtra(CowBoyShopActivity.FLAG, flag);
        return intent;
    }

    /** Another user's profile, drawn from the model at once and then reloaded by its id. */
    public static void toUserInfoActivity(Context context, UserInfoModel userInfoModel) {
        if (isShop(userInfoModel.getId())) {
            start(context, shopIntent(context, userInfoModel.getId(), CowBoyShopActivity.USER));
            return;
        }
        Intent intent = new Intent(context, UserInFoActivity.class);
        intent.putExtra(UserInFoActivity.FLAG, UserInFoActivity.USER);
        intent.putExtra(UserInFoActivity.DATA, userInfoModel);
        intent.putExtra(UserInFoActivity.USERID, userInfoModel.getId());
        start(context, intent);
    }

    /** Another user's profile, loaded by its id. */
    public static void toUserInfoActivity(Context context, long userId) {
        if (isShop(userId)) {
            start(context, shopIntent(context, userId, CowBoyShopActivity.USER));
            return;
        }
        Intent intent = new Intent(context, UserInFoActivity.class);
        intent.putExtra(UserInFoActivity.FLAG, UserInFoActivity.USER);
        intent.putExtra(UserInFoActivity.USERID, userId);
        start(context, intent);
    }

    /** The signed-in user's own profile (or own shop), with the edit menu. */
    public static void toMyUserInfoActivity(Context context, UserInfoModel userInfoModel) {
        if (isShop(userInfoModel.getId())) {
            Intent intent = shopIntent(context, userInfoModel.getId(), CowBoyShopActivity.DEFAULT);
            intent.putExtra(CowBoyShopActivity.IS_MY_SELF, true);
            start(context, intent);
            return;
        }
        Intent intent = new Intent(context, UserInFoActivity.class);
        intent.putExtra(UserInFoActivity.FLAG, UserInFoActivity.DEFAULT);
        intent.putExtra(UserInFoActivity.DATA, userInfoModel);
        intent.putExtra(UserInFoActivity.USERID, userInfoModel.getId());
        start(context, intent);
    }

    /**
     * The chat with a user. source is who the conversation comes from (1000 mine, 1004 a
     * stranger...), type the kind of its index entry and _id that entry's row (0 for none).
     */
    public static void toAllMessageActivity(Context context, UserInfoModel userInfoModel, int source, int type, long _id) {
        Intent intent = new Intent(context, AllMessageActivity.class);
        intent.putExtra(AllMessageActivity.USERID, userInfoModel.getId());
        intent.putExtra(AllMessageActivity.SOURCE, source);
        intent.putExtra("userInfoModel", userInfoModel);
        intent.putExtra("type", type);
        intent.putExtra("_id", _id);
        start(context, intent);
    }

    /**
     * Saves the profile on the server, stores the user the server answers as the signed-in user
     * and tells the handler UPDATE_DONE, or UPDATE_FAILED after a toast.
     */
    public static void updateUserinfo(final Activity activity, final UserInfoModel userInfoModel, final Handler handler) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(activity, R.string.net_error);
            handler.sendEmptyMessage(UPDATE_FAILED);
            return;
        }
        NetClientAPI.updateUserInfo(userInfoModel, new Callback<LoginRegisterResponse>() {
            @Override
            public void success(LoginRegisterResponse loginRegisterResponse, Response response) {
                if (loginRegisterResponse == null || loginRegisterResponse.getCode() != 0) {
                    ToastUtil.showToastShort(activity, R.string.save_error);
                    handler.sendEmptyMessage(UPDATE_FAILED);
                    return;
                }
                UserInfoModel saved = loginRegisterResponse.getResult() == null ? null
                        : loginRegisterResponse.getResult().getUser();
                LoginManager.loginAndStoreInfo(MyApplication.appContext, saved == null ? userInfoModel : saved,
                        loginRegisterResponse.getResult() == null ? null : loginRegisterResponse.getResult().getAccess_token());
                ToastUtil.showToastShort(activity, R.string.update_sucess);
                handler.sendEmptyMessage(UPDATE_DONE);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                ToastUtil.showToastShort(activity, R.string.net_wrong);
                handler.sendEmptyMessage(UPDATE_FAILED);
            }
        });
    }

    /** Replaces the locally stored blacklist, contacts and follows with the server's lists. */
    public static void resaveList(List<BlackListModel> blackList, List<ContactModel> contactList,
                                  List<FavoriteModel> favoriteList) {
        BlackListManager.deleteAll();
        if (blackList != null && blackList.size() > 0) {
            BlackListManager.store(blackList);
        }
        ContactManager.deleteAll();
        ContactManager.addContacts(contactList);
        FavoriteManager.deleteAll();
        FavoriteManager.addFavorites(favoriteList);
    }

    /**
     * A like in the anonymous chat: follows that user, then syncs the relation lists so the follow
     * list holds them.
     */
    public static void likeLimitTalk(long userId) {
        NetClientAPI.addFollow(UserConstant.getCurrentUserInfo().getId(), userId, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                if (baseResponse != null && baseResponse.getCode() == 0) {
                    NetServiceUtil.loadUserRelation();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Gets an upload token, uploads a shrunken copy of the picture at path and hands the URL
     * (the token's domain + the stored key) to the handler.
     */
    public static void getTokenAndUpload(final Activity activity, final String path, final Handler handler) {
        NetClientAPI.getCDNToken(new Callback<GetCdnTokenResponse>() {
            @Override
            public void success(GetCdnTokenResponse tokenResponse, Response response) {
                if (tokenResponse.getCode() != 0) {
                    failed(activity, handler);
                    return;
                }
                final String domain = tokenResponse.getResult().getDomain();
                new File(UserConstant.UPLOADTMP).mkdirs();
                String tmp = UserConstant.UPLOADTMP + "/" + System.currentTimeMillis() + ".jpg";
                QiniuClientAPI.uploadFileResizeToQN(path, tmp, tokenResponse.getResult().getToken(),
                        new Callback<UploadFileResponse>() {
                            @Override
                            public void success(UploadFileResponse uploadResponse, Response response) {
                                if (uploadResponse == null || uploadResponse.getKey() == null) {
                                    failed(activity, handler);
                                    return;
                                }
                                handler.sendMessage(Message.obtain(handler, UPLOAD_DONE, domain + uploadResponse.getKey()));
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                failed(activity, handler);
                            }
                        });
            }

            @Override
            public void failure(RetrofitError error) {
                failed(activity, handler);
            }
        });
    }

    private static void failed(Activity activity, Handler handler) {
        ToastUtil.showToastShort(activity, R.string.upload_fail);
        handler.sendEmptyMessage(UPLOAD_FAILED);
    }
}
