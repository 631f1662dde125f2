/*
 * Static gateway from the app to its HTTP backend. A class initializer builds one Retrofit
 * RestService on an OkHttp client with 10-second timeouts and a Gson converter, and every public
 * method forwards its arguments to that shared instance along with a caller-supplied asynchronous
 * Callback. Most authenticated calls send the same leading values: the signed-in user's access
 * token from UserConstant, the app version code from AndUtil, the fixed string "1", then a user
 * id. Many methods first check connectivity and, when offline, show a toast and return without
 * ever invoking the callback; others dispatch directly. Class initialization reads
 * MyApplication.appContext and system properties, so both must be ready before this class is first
 * touched.
 */
package com.brilatra.app.chatmaster.net;

import com.android.app.core.util.AndUtil;
import com.android.app.core.util.MD5;
import com.android.app.core.util.ToastUtil;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.net.response.BindPhoneCodeResponse;
import com.brilatra.app.chatmaster.net.response.ClerkLevelConfigResponse;
import com.brilatra.app.chatmaster.net.response.CowBoyShopClerkListResponse;
import com.brilatra.app.chatmaster.net.response.EndTalkResponse;
import com.brilatra.app.chatmaster.net.response.GetAccountResponse;
import com.brilatra.app.chatmaster.net.response.GetBalanceResponse;
import com.brilatra.app.chatmaster.net.response.GetBannerResponse;
import com.brilatra.app.chatmaster.net.response.GetBlackListResponse;
import com.brilatra.app.chatmaster.net.response.GetCdnTokenResponse;
import com.brilatra.app.chatmaster.net.response.GetContactResponse;
import com.brilatra.app.chatmaster.net.response.GetFollowResponse;
import com.brilatra.app.chatmaster.net.response.GetIncomeDetailResponse;
import com.brilatra.app.chatmaster.net.response.GetOffLineMessageResponse;
import com.brilatra.app.chatmaster.net.response.GetPayDetailResponse;
import com.brilatra.app.chatmaster.net.response.GetRelationResponse;
import com.brilatra.app.chatmaster.net.response.GetRelationStateResponse;
import com.brilatra.app.chatmaster.net.response.GetRemainTimeResponse;
import com.brilatra.app.chatmaster.net.response.GetShopInfoResponse;
import com.brilatra.app.chatmaster.net.response.GetSystemConfigResponse;
import com.brilatra.app.chatmaster.net.response.GetTalkPriceListResponse;
import com.brilatra.app.chatmaster.net.response.GetTalkResponse;
import com.brilatra.app.chatmaster.net.response.GetTotalDetailResponse;
import com.brilatra.app.chatmaster.net.response.GetUserPriceResponse;
import com.brilatra.app.chatmaster.net.response.GetWalletInfoResponse;
import com.brilatra.app.chatmaster.net.response.GiftsListResponse;
import com.brilatra.app.chatmaster.net.response.JoinTalkResponse;
import com.brilatra.app.chatmaster.net.response.LoginRegisterResponse;
import com.brilatra.app.chatmaster.net.response.MyMissionResponse;
import com.brilatra.app.chatmaster.net.response.MySetMissionResponse;
import com.brilatra.app.chatmaster.net.response.ReceiveLuckyMoneyRespone;
import com.brilatra.app.chatmaster.net.response.SendGiftSuccessResponse;
import com.brilatra.app.chatmaster.net.response.SendLuckyMoneyResponse;
import com.brilatra.app.chatmaster.net.response.ShopListResponse;
import com.brilatra.app.chatmaster.net.response.TagResponse;
import com.brilatra.app.chatmaster.net.response.UserGetResponse;
import com.brilatra.app.chatmaster.net.response.UserListResponse;
import com.brilatra.app.chatmaster.net.response.UserRecommendResponse;
import com.brilatra.app.chatmaster.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Has no instance state: every member is static and every request goes through the single
 * restService, so callers never construct this class.
 */
public class NetClientAPI {
    /**
     * Assigned once in the static initializer and then reused by every request method, so all
     * requests share one client configuration, endpoint and converter.
     */
    private static RestService restService;
    public static final boolean debug = false;

    //正式环境
    public static final String HOST = System.getProperty("chatmaster.host", "http://api.app-backend.example");
    /** The XMPP domain written into JIDs; one setting with ImNetConfig.IM_SERVICE_NAME. */
    public static String IM_HOST = ImNetConfig.IM_SERVICE_NAME;


    /**
     * Chat server connection settings, each read from a JVM system property with a built-in
     * fallback; they are evaluated once, when this nested class is first initialized, so later
     * property changes are not seen.
     */
    public static class ImNetConfig {
        /**
         * The host the chat socket connects to; kept separate from IM_SERVICE_NAME even though
         * both fall back to the same default, so the two can be pointed at different values.
         */
        public static final String IM_HOST = System.getProperty("chatmaster.im.host", "im.app-backend.example");
        /**
         * Integer.getInteger returns the default 5222 both when the property is unset and when its
         * value does not parse as an integer; for example, a value of "abc" yields 5222.
         */
        public static final int IM_PORT = Integer.getInteger("chatmaster.im.port", 5222);
        /**
         * Read into the outer class's IM_HOST during its initialization, so the property must be
         * set before NetClientAPI is first used.
         */
        public static final String IM_SERVICE_NAME = System.getProperty("chatmaster.im.domain", "im.app-backend.example");
    }


    /** The update check; the signed-in user's access token is appended when the check is made. */
    public static final String VERSION = HOST + "/v1/version/get?app_type=1&platform=" + "1" + "&version=" + AndUtil.getVersionCode(MyApplication.appContext) + "&access_token=";

    /**
     * An absolute URL that does not go through HOST or restService, so changing the host property
     * leaves this address unchanged.
     */
    public static final String URL_onOrder = "http://ipay.iapppay.com:9999/payapi/order";//爱贝支付平台
    /**
     * Built from HOST at class initialization, so it follows the chatmaster.host property; with
     * the default HOST it is that host followed by /v1/order/add.
     */
    public static final String notifyurl = HOST + "/v1/order/add";//爱贝支付回调url

    static {
        // A client dedicated to Retrofit. The 10-second limits apply separately to opening the
        // connection and to each read, so a slow server ends in a timeout that Retrofit reports
        // through the callback's failure path.
        OkHttpClient client = new OkHttpClient();
        client.setReadTimeout(10, TimeUnit.SECONDS);
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        // Every RestService path is resolved against HOST. The converter uses a default Gson, so
        // JSON keys map onto response fields by their declared names unless the response classes
        // state otherwise.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(HOST).setConverter(new GsonConverter(new Gson()))
                .setClient(new OkClient(client))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        // Retrofit builds a proxy that implements RestService; each interface method with a
        // Callback runs its HTTP request asynchronously and reports the parsed response, or a
        // RetrofitError, to that callback.
        restService = adapter.create(RestService.class);
    }

    /** 获取验证码 */
    public static void getCode(String phone, Callback<BaseResponse> callback) {
        // The offline guard used by most methods. With no connection it shows a short toast and
        // returns without calling restService, so the callback never fires and callers must not
        // rely on it to clear loading state.
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Sends only the phone number and does not read UserConstant, so no signed-in user is
            // needed for this call.
            restService.getCode(phone, callback);
        }
    }

    /** 登录 */
    public static void login(String phone, String password,String bassid,String channel, Callback<LoginRegisterResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // The password is replaced by its MD5 digest here, so only the hash reaches the
            // server; register, findPass and modifyPass hash the same way, which keeps their
            // digests comparable with this one.
            String md5pass = MD5.getStringMD5(password);
            // bassid and channel are forwarded unchanged, with the fixed string "1" placed between
            // them.
            restService.login(phone, md5pass, bassid,"1", channel, callback);
        }
    }


    /** 注册 */
    public static void register(String phone, String password, String imei, String validate_code,String channel, Callback<LoginRegisterResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Hashed with the same MD5 helper as login, so the digest stored at registration
            // matches the one a later login sends.
            String md5pass = MD5.getStringMD5(password);
            // phone fills both of the first two parameters of restService.register, followed by
            // the hashed password, imei, validate_code, the fixed "1" and channel.
            restService.register(phone, phone, md5pass, imei, validate_code,"1", channel, callback);
        }
    }

    /**  update */
    public static void update(Long user_id,Callback<UserInfoModel> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Each call of this form dereferences UserConstant.getCurrentUserInfo() directly to
            // read the token, so a current user record must exist before this call and every
            // similar one.
            restService.update(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext),"1",user_id, callback);
        }
    }

    /** 获取用戶列表 page 當前頁數   count 每頁顯示數量    */
    public static void getUserList(long user_id,int gender,int page,int count,  Callback<UserListResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // gender, page and count are passed through with no validation or defaulting, so
            // paging bounds are left entirely to the caller and the server.
            restService.getUserList(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", user_id,gender,page,count, callback);
        }
    }

    /** 更新用户信息 */
    public static void updateUserInfo(UserInfoModel userModel, Callback<LoginRegisterResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // The profile is flattened into one field map for a single updateUser call. Getter
            // results go in as raw objects, so a null getter still adds its key, with a null
            // value.
            Map<String, Object> map = new HashMap<>();
            map.put("access_token", UserConstant.getCurrentUserInfo().getAccessToken());
            map.put("version", AndUtil.getVersionCode(MyApplication.appContext));
            map.put("platform", "1");
            map.put("user_id", userModel.getId());
            map.put("birthday", userModel.getBirthday());
            map.put("avatar", userModel.getAvatar());
            map.put("gender", userModel.getGender());
            map.put("city", userModel.getCity());
            map.put("province", userModel.getProvince());
            map.put("nick_name", userModel.getNick_name());
            map.put("profession", userModel.getProfession());
            map.put("emotion", userModel.getEmotion());
            map.put("slogan", userModel.getSlogan());
            // photo is always serialized, even when null, because Gson turns null into the text
            // "null"; tags and voices below are instead left out entirely when null.
            map.put("photo", new Gson().toJson(userModel.getPhoto()));
            map.put("is_vip", userModel.getIs_vip());
            map.put("price", userModel.getPrice());    //价格
            // Added only when present, so a profile with no tags sends no tags key at all, rather
            // than an empty JSON array.
            if (userModel.getTags() != null) {
                map.put("tags", new Gson().toJson(userModel.getTags()));
            }
            // This key is written only by updateUserInfo; completeUserInfo builds the same map
            // without voices.
            if (userModel.getVoices() != null) {
                map.put("voices", new Gson().toJson(userModel.getVoices()));
            }
            // The whole map, including the token, version and fixed "1" at its head, is the
            // request's only argument besides the callback.
            restService.updateUser(map, callback);
        }
    }

    /** 完善用户信息 */
    public static void completeUserInfo(UserInfoModel userModel, Callback<LoginRegisterResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Builds the same keys as updateUserInfo except voices, which is never sent here, then
            // hands the map to restService.completeUserInfo.
            Map<String, Object> map = new HashMap<>();
            map.put("access_token", UserConstant.getCurrentUserInfo().getAccessToken());
            map.put("version", AndUtil.getVersionCode(MyApplication.appContext));
            map.put("platform", "1");
            map.put("user_id", userModel.getId());
            map.put("birthday", userModel.getBirthday());
            map.put("avatar", userModel.getAvatar());
            map.put("gender", userModel.getGender());
            map.put("city", userModel.getCity());
            map.put("province", userModel.getProvince());
            map.put("nick_name", userModel.getNick_name());
            map.put("profession", userModel.getProfession());
            map.put("emotion", userModel.getEmotion());
            map.put("slogan", userModel.getSlogan());
            map.put("photo", new Gson().toJson(userModel.getPhoto()));
            map.put("price", userModel.getPrice());    //价格
            map.put("is_vip", userModel.getIs_vip());
            if (userModel.getTags() != null) {
                map.put("tags", new Gson().toJson(userModel.getTags()));
            }
            // As in updateUserInfo, photo is always present in the map while tags is present only
            // when non-null.
            restService.completeUserInfo(map, callback);
        }
    }

    /**获取上传图片文件UpToken  */
    public static void getCDNToken(Callback<GetCdnTokenResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {

            // The id is taken from the signed-in user rather than from a parameter;
            // getCDNTokenById is the variant that lets the caller choose it.
            restService.getFileToken(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", UserConstant.getCurrentUserInfo().getId(), callback);
        }
    }

    /**获取上传图片文件UpToken(通过id)   */
    public static void getCDNTokenById(long id,Callback<GetCdnTokenResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // The same getFileToken endpoint as getCDNToken, but with the caller's id in the user
            // position.
            restService.getFileToken(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",id, callback);
        }
    }

    /** 通过tag 进行查询获取UserList */
    public static void getUserListByTag(long user_id,String tag,int page,int count, Callback<UserListResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // tag takes the place that the int gender filter holds in getUserList; page and count
            // are forwarded unchanged.
            restService.getUserListByTag(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",user_id,tag,page,count, callback);
        }
    }

    /** 获取TAG */
    public static void getTags(long user_id,Callback<TagResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Only the id is sent besides the common leading values; any filtering of the tag list
            // is left to the server.
            restService.getTags(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",user_id, callback);
        }
    }


    /** 收藏 */
    public static void addFollow(long user_id,long other_id,Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Both ids are longs here, while delFollow takes the other id as a String; the two
            // call different RestService methods, storeFavorite and delFavorite.
            restService.storeFavorite(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",user_id, other_id, callback);
        }
    }

    /** 取消收藏 */
    public static void delFollow(long user_id, String other_id,Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // other_id is forwarded as a plain String, not wrapped in a JSON array as delContact
            // does.
            restService.delFavorite( UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",user_id,other_id, callback);
        }
    }

    /** 删除好友 */
    public static void delContact(long user_id, String other_id,Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // The single id is wrapped in a list and serialized, so the endpoint receives a JSON
            // array; for example, other_id "42" becomes ["42"], quoted because it is a String.
            List<String> temp = new ArrayList<>();
            temp.add(other_id);
            String strjson = new Gson().toJson(temp);
            // The JSON text, not the raw id, is the argument after user_id.
            restService.delContact( UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",user_id,strjson, callback);
        }
    }

    /** 申请好友 */
    public static void applyContact(long user_id, long other_id,String memo,Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // memo is forwarded after both ids without any checks, so an empty or null memo
            // reaches restService as it is.
            restService.applyContact( UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",user_id,other_id,memo, callback);
        }
    }

    /** 同意加好友 */
    public static void acceptContact(long user_id, long other_id,Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Same argument shape as applyContact but without a memo; which side is the requester
            // is decided only by the order of the two ids.
            restService.acceptContact(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",user_id,other_id, callback);
        }
    }

    /** 将某人加入拉黑列表 */
    public static void addBlackList(long user_id, long other_id,Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // deleteBlackList, via delBlackList, takes the same id pair to reverse this call.
            restService.addBlackList(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",user_id,other_id, callback);
        }
    }

    /** 获取用户信息   user_id  当前用户id  ,other_id  被查看用户id*/
    public static void getUser(long other_id,Callback<UserGetResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Unlike the other methods, dispatch is wrapped in a try block: any exception thrown
            // while reading the current user or calling restService.getUser is printed and
            // swallowed, and the callback is then never invoked.
            try {
                // The viewer's id always comes from the signed-in user, so callers pass only the
                // id of the profile being viewed.
                long user_id = UserConstant.getCurrentUserInfo().getId();
                restService.getUser(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",user_id,other_id, callback);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    /** 获取关注列表 */
    public static void getFollow(long user_id, Callback<GetFollowResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Forwards to restService.getFellow with the common leading values and the given id.
            restService.getFellow(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",user_id, callback);
        }
    }

    /** 获取关系列表 */
    public static void getRelation(long user_id, Callback<GetRelationResponse> callback) {
        // No connectivity guard: the request always goes to Retrofit, so an offline device shows
        // no toast here and instead hears about it through the callback's failure method.
        restService.getRelation(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",user_id, callback);
    }

    /** 获取好友列表 */
    public static void getContact(long user_id, Callback<GetContactResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Guarded like most methods; only the user id follows the common leading values.
            restService.getContact(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",user_id, callback);
        }
    }

    /** 获取黑名单 */
    public static void getBlackList(long user_id, Callback<GetBlackListResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Uses the same argument shape as getContact and getFollow, differing only in the
            // endpoint and the response type.
            restService.getBlackList(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",user_id, callback);
        }
    }

    /** 获取可聊时间 */
    public static void getTalkTime(long my_id, long other_id, Callback<GetTalkResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Both ids are forwarded in the given order, mine first, then the other party's.
            restService.getTalkTime(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",my_id, other_id, callback);
        }
    }

    /** 开始聊天 */
    public static void startTalk(long my_id, long other_id,String  channelId,int type, Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Logs a fixed marker through LogUtil each time a talk start is requested, before the
            // request is sent.
            LogUtil.e("starttalk===================");
            // channelId and the int type are forwarded unchanged after the two ids; endTalk later
            // identifies the talk by the same channelId.
            restService.startTalk(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",my_id, other_id,channelId,type, callback);
        }
    }

    /** 结束聊天 */
    public static void endTalk(String  channelId, Callback<EndTalkResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // The user id comes from the signed-in user rather than a parameter, so the channel
            // string alone picks which talk to end.
            restService.stopTalk(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",UserConstant.getCurrentUserInfo().getId(), channelId, callback);
        }
    }

    /** 获取收入详情   */
    public static void incomDetail( long my_id, int page,int count, Callback<GetIncomeDetailResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // incomDetail, payDetail and totalDetail share the (id, page, count) shape and differ
            // only in endpoint and response type.
            restService.incomeDetail(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", my_id, page, count, callback);
        }
    }

    /** 获取支出详情   */
    public static void payDetail( long my_id, int page,int count, Callback<GetPayDetailResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Paged like incomDetail, with page and count passed through unchanged.
            restService.payDetail(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", my_id, page, count, callback);
        }
    }

    /** 获取钱包详情信息   */
    public static void totalDetail( long my_id, int page,int count, Callback<GetTotalDetailResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Same paging arguments again, returning a GetTotalDetailResponse.
            restService.totalDetail(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", my_id, page, count, callback);
        }
    }


    /** 获取钱包信息  */
    public static void getWalletInfo( long my_id, Callback<GetWalletInfoResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Takes only the id; getBalance below uses the same shape for a different response
            // type.
            restService.walletInfo(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", my_id, callback);
        }
    }

    /** 获取账户余额  */
    public static void getBalance( long my_id, Callback<GetBalanceResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Forwarded to restService.getBalance with the common leading values.
            restService.getBalance(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", my_id, callback);
        }
    }

    /** 删除 拉黑列表某一个  */
    public static void delBlackList(long my_id, long other_id, Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // The counterpart of addBlackList, with the same id order.
            restService.deleteBlackList(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", my_id, other_id, callback);
        }
    }

    /** 投诉   my_id 我的id   other_id 要投诉的用户ID */
    public static void complaint(long my_id, long other_id, Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Only the two ids are sent; no reason or content accompanies the complaint here.
            restService.complaint(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", my_id, other_id, callback);
        }
    }

    /** 加入匿名房间 */
    public static void joinAnony(long user_id, Callback<JoinTalkResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // The join, apply and exit calls for the anonymous room all take just the user id
            // after the common leading values.
            restService.joinAnony(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", user_id, callback);
        }
    }

    /** 申請進入房間 */
    public static void applyAnony(long user_id, Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Returns a plain BaseResponse, while joinAnony returns a JoinTalkResponse.
            restService.applyAnony(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", user_id, callback);
        }
    }

    /** 退出匿名房間 */
    public static void exitAnony(long user_id, Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Same shape as joinAnony and applyAnony.
            restService.exitAnony(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", user_id, callback);
        }
    }

    /** 获取离线消息 */
    public static void getOfflineMsg(long my_id, int page,int count,Callback<GetOffLineMessageResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // page and count are forwarded unchanged, as in the other paged calls.
            restService.getOfflineMessage(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",my_id, page, count, callback);
        }
    }


    /** 找密码发送验证码  */
    public static void findPassCode(String phone, Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Like getCode, it sends only the phone number and reads nothing from UserConstant.
            restService.findPassCode(phone, callback);
        }
    }

    /** 找回密码  */
    public static void findPass( String phone, String validCode,String pass, Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // The new password is hashed like in login and register, so a later login's digest
            // matches it.
            String md5pass = MD5.getStringMD5(pass);
            // The signed-in user's token is still read here, so the UserConstant precondition
            // holds even though the account is named by phone and validCode.
            restService.findPass(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",phone, validCode,md5pass, callback);
        }
    }

    /** 修改密码  */
    public static void modifyPass(long my_id, String oldPass,String newPass,Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Both passwords are hashed independently, so neither plain value is sent.
            String md5passOld = MD5.getStringMD5(oldPass);
            String md5passNew = MD5.getStringMD5(newPass);
            restService.modifyPass(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", my_id, md5passOld, md5passNew, callback);
        }
    }

    /**  获取系统表设置   */
    public static void getSystemConfig(long my_id, Callback<GetSystemConfigResponse> callback) {
        // The check is inverted and has no else branch: when offline, nothing happens at all, with
        // no toast and no callback.
        if (AndUtil.isNetConnected(MyApplication.appContext)) {
            restService.getSystemConfig(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1", my_id, callback);
        }
    }

    /**   获取银行账户   */
    public static void getBankAccount(long my_id, Callback<GetAccountResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Guarded as usual; only the id follows the common leading values.
            restService.getAccount(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",my_id, callback);
        }
    }

    /**   绑定银行账户   */
    public static void bindBancAccount(long my_id,String account,String realName,int type, Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // account, realName and the int type are forwarded unchanged to
            // restService.bindAccount.
            restService.bindAccount(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",my_id,account,realName,type, callback);
        }
    }

    /**  申请提现 */
    public static void applyDeposit(long my_id,String account_id,String hostName,int num, Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // account_id is a String and num an int, both forwarded to restService.applyDeposite
            // without range checks, so zero or negative amounts are not stopped here.
            restService.applyDeposite(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",my_id,account_id,hostName,num, callback);
        }
    }

    /** 意见反馈   */
    public static void feedback(long my_id,String content,String contact,int type, Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // A shorter argument list than other authenticated calls: the access token is sent,
            // but neither the version code nor the fixed "1".
            restService.feedback(UserConstant.getCurrentUserInfo().getAccessToken(),my_id,content,contact, type, callback);
        }
    }

    /** 上传位置信息   */
    public static void reportLocation(long my_id, BDLocation location, Callback<BaseResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // The location is flattened into named fields. The location argument is dereferenced
            // for every field, so passing null throws a NullPointerException before any request is
            // made.
            Map<String, Object> map = new HashMap<>();
            map.put("access_token", UserConstant.getCurrentUserInfo().getAccessToken());
            map.put("version", AndUtil.getVersionCode(MyApplication.appContext));
            map.put("platform", "1");
            map.put("user_id", my_id);
            // Latitude and longitude are doubles, boxed into the map.
            map.put("latitude", location.getLatitude());   //纬度
            map.put("longitude", location.getLongitude()); //经度
            map.put("country", location.getCountry());
            map.put("province", location.getProvince());
            map.put("city", location.getCity());
            map.put("district", location.getDistrict());   //区县
            // address takes getAddrStr(), and street is sent as a separate key next to it.
            map.put("address", location.getAddrStr());
            map.put("street", location.getStreet());
            restService.reportLocation(map,callback);
        }
    }

    /**  获取聊天价格   */
    public static void getTariff(long myId,Callback<GetUserPriceResponse> callback) {
        if (!AndUtil.isNetConnected(MyApplication.appContext)) {
            ToastUtil.showToastShort(MyApplication.appContext, R.string.net_error);
        } else {
            // Only the id is sent; getTalkPriceList is the call that takes a pair of ids.
            restService.getTariff(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",myId, callback);
        }
    }

    /** 获取用户关系  */
    public static void getRelationState(long myId,long otherId,Callback<GetRelationStateResponse> callback) {
          // From here to the end of the class, no method checks connectivity first, so offline
          // failures reach each callback through Retrofit instead of a toast.
          restService.getRelationState(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",myId,otherId, callback);
    }

    /**  添加录音记录   */
    public static void addAudio(long my_id,String channel,String url, Callback<BaseResponse> callback) {
          // channel and url are forwarded as given after the user id.
          restService.addAudioRecord(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",my_id,channel,url, callback);
    }

    /**  提交个人认证信息   */
    public static void submitUserAuth(long myId, String realname, String job, String phone,String qq,String icard,String pic, Callback<BaseResponse> callback) {
         // The identity fields are forwarded as given with no trimming or validation; pic is a
         // String, so any image must already be in text form before this call.
         restService.authentication(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",myId,realname,job,phone,qq,icard,pic, callback);
    }

    /**  获取首页 banner   */
    public static void getBanner(long myId, Callback<GetBannerResponse> callback) {
           // Takes only the id; the response type is GetBannerResponse.
           restService.banner(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",myId, callback);
    }

    /** 发送红包  */
    public static void sendLuckyMoney(long myId,long receive_userid,int money,String tips, Callback<SendLuckyMoneyResponse> callback) {
           // money is an int passed unchanged; this method does not check it for zero or negative
           // values.
           restService.sendLuckMoney(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",myId,receive_userid,money,tips,  callback);
    }

    /**   抢红包  */
    public static void receiveLucky(long myId,String packet_id, Callback<ReceiveLuckyMoneyRespone> callback) {
           // packet_id is a String, whereas sendLuckyMoney identifies the receiver by a long id.
           restService.receiveLuckyMoney(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",myId,packet_id, callback);
    }

    /**  发送私密照片  */
    public static void sendSecretImageMoney(long myId,long receive_userid,int money,String packet_id,String tips, Callback<SendLuckyMoneyResponse> callback) {
          // Reuses SendLuckyMoneyResponse but, unlike sendLuckyMoney, takes a caller-supplied
          // packet_id between money and tips.
          restService.sendSecretImageMoney(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",myId,receive_userid,money,packet_id,tips,  callback);
    }

    /**   查看私密照片   */
    public static void receiveSecretImage(long myId,String packet_id, Callback<ReceiveLuckyMoneyRespone> callback) {
           // Same arguments and response type as receiveLucky, but sent to
           // receiveSecretImageMoney.
           restService.receiveSecretImageMoney(UserConstant.getCurrentUserInfo().getAccessToken(), AndUtil.getVersionCode(MyApplication.appContext), "1",myId,packet_id, callback);
    }

    /**  绑定第三方登陆 手机获取验证码   */
    public static void bindPhoneCode(String phone, Callback<BindPhoneCodeResponse> callback) {
        // Sends no token and needs no signed-in user; the response type is BindPhoneCodeResponse
        // rather than getCode's BaseResponse.
        restService.bindPhoneGetCode(phone, callback);
    }

    /**  第三方登陆  */
    public static void thirdLogin(String openId,String type, Callback<LoginRegisterResponse> callback) {
        // The channel is read from AndUtil at call time rather than taken from the caller.
        String channel=AndUtil.getChannel(MyApplication.appContext);
        // The device IMEI is sent in the bassId position, the same slot that login fills from its
        // bassid argument.
        String bassId=AndUtil.getIMEI(MyApplication.appContext);
        // No access token is sent; the fixed "1" follows channel.
        restService.thirdLogin(openId, type,bassId,channel,"1",callback);
    }

    /**   第三方登陆注册   */
    public static void thirdRegister(String openId,String platform,String phone,String valid_code,String bassid,String plat,String channel,String avatar, Callback<LoginRegisterResponse> callback) {
        // Every value, including platform, plat, bassid and channel, comes from the caller, unlike
        // thirdLogin, which reads channel and IMEI itself.
        restService.thirdPartRegister(openId, platform,phone,valid_code,bassid,plat,channel,avatar,callback);
    }

    /**  获取推荐位用户  */
    public static void getUserRecommend(long my_id, String gender, Callback<UserRecommendResponse> callback) {
        // gender is a String here, while getUserList takes it as an int.
        restService.getRecommentUsers(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",my_id,gender, callback);
    }

    /**  获取店铺详情  */
    public static void getShopInfo(long my_id, long shop_id, Callback<GetShopInfoResponse> callback) {
           // Both the user id and the shop id follow the common leading values, and the request
           // goes to restService.getCowShopInfo.
           restService.getCowShopInfo(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",my_id,shop_id, callback);
    }

    /**  获取聊天剩余时长  */
    public static void getRemainTime(long my_id, long other_id, Callback<GetRemainTimeResponse> callback) {
          // Same id pair as getTalkTime, but a different endpoint and response type.
          restService.getRemainTalkTime(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",my_id,other_id, callback);
    }

    /**  获取聊天价格列表  */
    public static void getTalkPriceList(long userId, long otherId, Callback<GetTalkPriceListResponse> callback) {
           // Prices are requested for the pair of users; buyTalk later refers to one of them
           // through talkPriceId.
           restService.getTalkPriceList(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",userId,otherId, callback);
    }

    /**  购买聊天时长  */
    public static void buyTalk(long userId, long anchorId, long talkPriceId, Callback<GetRemainTimeResponse> callback) {
          // Returns GetRemainTimeResponse, the same type as getRemainTime, so a purchase response
          // can be read like a remaining-time query.
          restService.buyTalk(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",userId,anchorId,talkPriceId, callback);
    }

    /**   接受订单 */
    public static void acceptBuyTalk(long userid,long orderId, Callback<BaseResponse> callback) {
       // acceptBuyTalk and refuseBuyTalk share the (userid, orderId) shape and differ only in
       // endpoint.
       restService.acceptBuyTalk(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",userid,orderId, callback);
    }

    /**   拒绝订单 */
    public static void refuseBuyTalk(long userid,long orderId, Callback<BaseResponse> callback) {
        // Same arguments as acceptBuyTalk, sent to restService.refuseBuyTalk.
        restService.refuseBuyTalk(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",userid,orderId, callback);
    }

    /** 服务员入驻  */
    public static void clerkJoinShop(long clerk_id,long shop_id, Callback<BaseResponse> callback) {
         // clerk_id takes the user position that other calls fill with the caller's own id.
         restService.joinClerk(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",clerk_id,shop_id, callback);
    }

    /** 获取服务员列表 */
    public static void getClerck(long userId, Callback<UserListResponse> callback) {
           // The list comes back as a UserListResponse, the same type the user listings use.
           restService.getClerk(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",userId, callback);
    }

    /**  获取服务员等级配置表  */
    public static void getClerkLevelConfig(long userId, Callback<ClerkLevelConfigResponse> callback) {
          // Takes only the id; the level table comes back in a ClerkLevelConfigResponse.
          restService.getClerkLevelConfig(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",userId, callback);
    }

    /**  服务员管理 编辑等级     */
    public static void updateClerkLevel(long userId, String clerk_id, Callback<BaseResponse> callback) {
         // clerk_id is a String here, while deleteClerk takes its clerk id as a long.
         restService.updateClerkLevel(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",userId, clerk_id, callback);
    }

    /**  服务员管理 删除    */
    public static void deleteClerk(long userId, long unclerk_id, Callback<BaseResponse> callback) {
           // unclerk_id is forwarded unchanged after userId.
           restService.deleteClerk(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",userId, unclerk_id, callback);
    }

    /**  会员任务获取  */
    public static void getMission(long useId, Callback<MyMissionResponse> callback) {
        // Takes only the id; setMission is the matching write call.
        restService.getMission(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",useId, callback);
    }

     /**   会员任务设置 */
    public static void setMission(long useId, Integer type, Callback<MySetMissionResponse> callback) {
        // type is a boxed Integer, so a null can be passed through unchanged to
        // restService.setMission.
        restService.setMission(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",useId, type, callback);
    }

    /**     获取牛郎店列表     */
    public static void getShopList(long user_id, Callback<ShopListResponse> callback) {
           // Takes only the user id.
           restService.getShopList(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",user_id, callback);
    }

    /** 获取牛郎店铺服务员列表  */
    public static void getShopDetailList(long user_id,Callback<CowBoyShopClerkListResponse> callback) {
           // Forwards only the user id, with no shop id parameter.
           restService.getShopDetailList(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",user_id, callback);
    }

    /**  获取礼物列表    */
    public static void getGiftList(long user_id, Callback<GiftsListResponse> callback){
          // Takes only the user id; gift_id values for sendGift come from this list's response.
          restService.getGiftList(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",user_id,callback);
    }

    /**   赠送礼物    */
    public static void sendGift(long user_id, long receive_id, long gift_id, Integer number, Callback<SendGiftSuccessResponse> callback){
            // number is a boxed Integer and is forwarded unchanged, so no count check happens in
            // this method.
            restService.sendGift(UserConstant.getCurrentUserInfo().getAccessToken(),AndUtil.getVersionCode(MyApplication.appContext), "1",user_id,receive_id,gift_id,number,callback);
    }

}
