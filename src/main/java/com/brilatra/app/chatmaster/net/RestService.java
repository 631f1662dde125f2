/*
 * Declares the chat server's HTTP API as a Retrofit interface. A RestAdapter builds the
 * implementation at runtime, and each method maps to one GET with query parameters or one
 * form-encoded POST. Every method returns void and takes a Callback as its last parameter, so each
 * call is asynchronous and the parsed body arrives through that callback. Most calls send the same
 * session tuple of access_token, version and platform, plus user_id on all but findPass. The
 * login, registration and phone-code calls send no access_token. Paths begin with a slash and are
 * resolved against the endpoint configured on the adapter.
 */
package com.brilatra.app.chatmaster.net;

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
import com.brilatra.app.chatmaster.net.response.SignInResponse;
import com.brilatra.app.chatmaster.net.response.TagResponse;
import com.brilatra.app.chatmaster.net.response.UserGetResponse;
import com.brilatra.app.chatmaster.net.response.UserListResponse;
import com.brilatra.app.chatmaster.net.response.UserRecommendResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The class named in each Callback is what the adapter's converter parses the body into. A body
 * that does not fit that class, like a network error, reaches the callback's failure method and is
 * not thrown to the caller.
 */
public interface RestService {
    @GET("/v1/tag/get")
    void getTags(@Query("access_token") String access_token,
                 @Query("version") int version,
                 @Query("platform") String platform,
                 @Query("user_id") long user_id,
                 Callback<TagResponse> response);

    @FormUrlEncoded
    @POST("/v1/im/")
    void applyUserAuth(@Field("access_token") String access_token,
                       @Field("version") int version,
                       @Field("platform") String platform,
                       @Field("user_id") long user_id,
                       Callback<BaseResponse> response);

    /**
     * Answers with plain BaseResponse, while joinAnony parses into JoinTalkResponse. The anonymity
     * calls all post the same four session fields and differ only in path and response class.
     */
    @FormUrlEncoded
    @POST("/v1/anonymity/apply")
    void applyAnony(@Field("access_token") String access_token,
                    @Field("version") int version,
                    @Field("platform") String platform,
                    @Field("user_id") long user_id,
                    Callback<BaseResponse> response);

    @FormUrlEncoded
    @POST("/v1/anonymity/join")
    void joinAnony(@Field("access_token") String access_token,
                   @Field("version") int version,
                   @Field("platform") String platform,
                   @Field("user_id") long user_id,
                   Callback<JoinTalkResponse> response);

    /**
     * Same four-field body as applyAnony and joinAnony, posted to the exit path.
     */
    @FormUrlEncoded
    @POST("/v1/anonymity/exit")
    void exitAnony(@Field("access_token") String access_token,
                   @Field("version") int version,
                   @Field("platform") String platform,
                   @Field("user_id") long user_id,
                   Callback<BaseResponse> response);

    /**
     * Adds channel_id and url to the session fields. Retrofit leaves a null String field out of
     * the form body rather than sending it empty, while the int and long fields are always
     * present.
     */
    @FormUrlEncoded
    @POST("/v1/im/add_audio")
    void addAudioRecord(@Field("access_token") String access_token,
                        @Field("version") int version,
                        @Field("platform") String platform,
                        @Field("user_id") long user_id,
                        @Field("channel_id") String channel_id,
                        @Field("url") String url,
                        Callback<BaseResponse> response);

    /**
     * Sends phone number and password with no access_token. LoginRegisterResponse is shared with
     * the register, third-party and profile-update calls, so a change to that class affects every
     * one of them.
     */
    @FormUrlEncoded
    @POST("/v1/user/login")
    void login(@Field("phone_number") String phone_number,
               @Field("password") String password,
               @Field("bssid") String bssid,
               @Field("platform") String platform,
               @Field("channel") String channel,
               Callback<LoginRegisterResponse> response);


    /**
     * lucky_id travels as a String form field. The response class ReceiveLuckyMoneyRespone is also
     * used by receiveSecretImageMoney.
     */
    @FormUrlEncoded
    @POST("/v1/lucky_money/receive")
    void receiveLuckyMoney(@Field("access_token") String access_token,
                           @Field("version") int version,
                           @Field("platform") String platform,
                           @Field("user_id") long user_id,
                           @Field("lucky_id") String lucky_id,
                           Callback<ReceiveLuckyMoneyRespone> response);

    /**
     * Posts only a phone number to the third-party code path. thirdPartRegister is the third-party
     * call in this interface that takes a validate_code field; thirdLogin takes none.
     */
    @FormUrlEncoded
    @POST("/v1/user/third_party_get_code")
    void bindPhoneGetCode(@Field("phone_number") String phone_number,
                          Callback<BindPhoneCodeResponse> response);

    /**
     * The Java parameter is named uid but the form key is id. Retrofit sends only the annotation
     * value, so renaming the parameter changes nothing on the wire.
     */
    @FormUrlEncoded
    @POST("/v1/user/third_party_login")
    void thirdLogin(@Field("id") String uid,
                    @Field("type") String type,
                    @Field("bssid") String bssid,
                    @Field("channel") String channel,
                    @Field("platform") String platform,
                    Callback<LoginRegisterResponse> response);

    /**
     * Combines the id and type keys used by thirdLogin with phone_number and validate_code; data
     * is a String posted exactly as the caller builds it.
     */
    @FormUrlEncoded
    @POST("/v1/user/third_party_register")
    void thirdPartRegister(@Field("id") String id,
                           @Field("type") String type,
                           @Field("phone_number") String phone_number,
                           @Field("validate_code") String validate_code,
                           @Field("imei") String imei,
                           @Field("platform") String platform,
                           @Field("channel") String channel,
                           @Field("data") String data,
                           Callback<LoginRegisterResponse> response);

    /**
     * All seven fields are Strings, so the compiler cannot catch swapped arguments at a call site.
     * Parameter order and every caller must be kept in step.
     */
    @FormUrlEncoded
    @POST("/v1/user/register")
    void register(@Field("user_name") String user_name,
                  @Field("phone_number") String phone_number,
                  @Field("password") String password,
                  @Field("imei") String imei,
                  @Field("validate_code") String validate_code,
                  @Field("platform") String platform,
                  @Field("channel") String channel,
                  Callback<LoginRegisterResponse> response);


    /**
     * Unlike modifyPass it sends no user_id; phone_number, code and pwd travel with the other
     * session fields instead.
     */
    @FormUrlEncoded
    @POST("/v1/user/find_pwd")
    void findPass(@Field("access_token") String access_token,
                  @Field("version") int version,
                  @Field("platform") String platform,
                  @Field("phone_number") String phone_number,
                  @Field("code") String code,
                  @Field("pwd") String pwd,
                  Callback<BaseResponse> response);

    /**
     * Both old_pwd and new_pwd go as plain fields in the form body beside the session tuple.
     */
    @FormUrlEncoded
    @POST("/v1/user/modify_pwd")
    void modifyPass(@Field("access_token") String access_token,
                    @Field("version") int version,
                    @Field("platform") String platform,
                    @Field("user_id") long user_id,
                    @Field("old_pwd") String old_pwd,
                    @Field("new_pwd") String new_pwd,
                    Callback<BaseResponse> response);

    /**
     * Posts a lone phone_number with no session fields; register is the call that carries a
     * validate_code alongside a phone number.
     */
    @FormUrlEncoded
    @POST("/v1/user/get_code")
    void getCode(@Field("phone_number") String phone_number,
                 Callback<BaseResponse> response);

    /**
     * Same single-field shape as getCode on a different path; findPass is the call that takes a
     * code field.
     */
    @FormUrlEncoded
    @POST("/v1/user/find_pwd_code")
    void findPassCode(@Field("phone_number") String phone_number,
                      Callback<BaseResponse> response);


    /**
     * A null String field is left out of the body, but gender, emotion and the long parameter are
     * primitives and always sent. updateUser posts a map to this same path, and only the keys that
     * map holds become fields.
     */
    @FormUrlEncoded
    @POST("/v1/user/update")
    void updateUserInfo(@Field("access_token") String access_token,
                        @Field("version") int version,
                        @Field("platform") String platform,
                        @Field("user_id") long user_id,
                        @Field("user_name") String user_name,
                        @Field("birthday") String birthday,
                        @Field("avatar") String avatar,
                        @Field("gender") int gender,
                        @Field("city") String city,
                        @Field("birthday") long birthday_timestamp,
                        @Field("nick_name") String nick_name,
                        @Field("emotion") int emotion,
                        @Field("profession") String profession,
                        @Field("slogan") String slogan,
                        Callback<LoginRegisterResponse> response);

    @FormUrlEncoded
    @POST("/v1/user/complete")
    void completeUserInfo(@FieldMap Map<String, Object> params,
                          Callback<LoginRegisterResponse> response);

    /**
     * A GET under /v1/html that carries only the session tuple as query parameters.
     */
    @GET("/v1/html/banner")
    void banner(@Query("access_token") String access_token,
                @Query("version") int version,
                @Query("platform") String platform,
                @Query("user_id") long user_id,
                Callback<GetBannerResponse> response);

    /**
     * Shares /v1/user/update with updateUserInfo and update. Here the caller decides which keys
     * exist, since only the map's non-null entries are sent.
     */
    @FormUrlEncoded
    @POST("/v1/user/update")
    void updateUser(@FieldMap Map<String, Object> params,
                    Callback<LoginRegisterResponse> response);


    /**
     * Reads the follow list; storeFavorite and delFavorite post to the add_follow and del_follow
     * paths of the same relation group.
     */
    @GET("/v1/relation/get_follow")
    void getFellow(@Query("access_token") String access_token,
                   @Query("version") int version,
                   @Query("platform") String platform,
                   @Query("user_id") long user_id,
                   Callback<GetFollowResponse> response);


    @GET("/v1/relation/get")
    void getRelation(@Query("access_token") String access_token,
                     @Query("version") int version,
                     @Query("platform") String platform,
                     @Query("user_id") long user_id,
                     Callback<GetRelationResponse> response);

    /**
     * user_id is a boxed Long here, so null drops it from the URL. page and count are primitive
     * ints and always sent, e.g. page 1 with count 20 adds page=1&count=20.
     */
    @GET("/v1/user/list_tag")
    void getUserListByTag(@Query("access_token") String access_token,
                          @Query("version") int version,
                          @Query("platform") String platform,
                          @Query("user_id") Long user_id,
                          @Query("tag") String tag,
                          @Query("page") int page,
                          @Query("count") int count,
                          Callback<UserListResponse> response);


    /**
     * shop_id is a long query parameter sent alongside user_id; joinClerk posts a shop_id field
     * with the same name.
     */
    @GET("/v1/user/getShop")
    void getCowShopInfo(@Query("access_token") String access_token,
                        @Query("version") int version,
                        @Query("platform") String platform,
                        @Query("user_id") long user_id,
                        @Query("shop_id") long shop_id,
                        Callback<GetShopInfoResponse> response);

    /**
     * gender is a String query parameter here, while updateUserInfo posts gender as an int and
     * getUserList sends an int sex. A null String here omits the parameter from the URL.
     */
    @GET("/v1/user/recommend")
    void getRecommentUsers(@Query("access_token") String access_token,
                           @Query("version") int version,
                           @Query("platform") String platform,
                           @Query("user_id") long user_id,
                           @Query("gender") String gender,
                           Callback<UserRecommendResponse> response);

    @GET("/v1/user/shop_list")
    void getShopList(@Query("access_token") String access_token,
                     @Query("version") int version,
                     @Query("platform") String platform,
                     @Query("user_id") long user_id,
                     Callback<ShopListResponse> response);

    @GET("/v1/relation/get_contact")
    void getContact(@Query("access_token") String access_token,
                    @Query("version") int version,
                    @Query("platform") String platform,
                    @Query("user_id") long user_id,
                    Callback<GetContactResponse> response);

    /**
     * add_user_id is a primitive long and always sent; a null msg is left out of the body rather
     * than sent as an empty value.
     */
    @FormUrlEncoded
    @POST("/v1/relation/apply_contact")
    void applyContact(@Field("access_token") String access_token,
                      @Field("version") int version,
                      @Field("platform") String platform,
                      @Field("user_id") long user_id,
                      @Field("add_user_id") long add_user_id,
                      @Field("msg") String msg,
                      Callback<BaseResponse> response);


    /**
     * Names the other user by apply_user_id as a long, whereas delContact sends contact_id as a
     * String.
     */
    @FormUrlEncoded
    @POST("/v1/relation/accept_contact")
    void acceptContact(@Field("access_token") String access_token,
                       @Field("version") int version,
                       @Field("platform") String platform,
                       @Field("user_id") long user_id,
                       @Field("apply_user_id") long apply_user_id,
                       Callback<BaseResponse> response);

    @FormUrlEncoded
    @POST("/v1/relation/del_contact")
    void delContact(@Field("access_token") String access_token,
                    @Field("version") int version,
                    @Field("platform") String platform,
                    @Field("user_id") long user_id,
                    @Field("contact_id") String contact_id,
                    Callback<BaseResponse> response);

    /**
     * Posts a long add_user_id to add_follow. delFavorite sends del_id as a String while
     * deleteBlackList sends del_id as a long, so the same key has a different Java type in each
     * call.
     */
    @FormUrlEncoded
    @POST("/v1/relation/add_follow")
    void storeFavorite(@Field("access_token") String access_token,
                       @Field("version") int version,
                       @Field("platform") String platform,
                       @Field("user_id") long user_id,
                       @Field("add_user_id") long add_user_id,
                       Callback<BaseResponse> response);

    @FormUrlEncoded
    @POST("/v1/relation/del_follow")
    void delFavorite(@Field("access_token") String access_token,
                     @Field("version") int version,
                     @Field("platform") String platform,
                     @Field("user_id") long user_id,
                     @Field("del_id") String del_id,
                     Callback<BaseResponse> response);

    /**
     * Posts add_user_id to add_blacklist; deleteBlackList and getBlackList use the same relation
     * path group.
     */
    @FormUrlEncoded
    @POST("/v1/relation/add_blacklist")
    void addBlackList(@Field("access_token") String access_token,
                      @Field("version") int version,
                      @Field("platform") String platform,
                      @Field("user_id") long user_id,
                      @Field("add_user_id") long add_user_id,
                      Callback<BaseResponse> response);


    @FormUrlEncoded
    @POST("/v1/relation/del_blacklist")
    void deleteBlackList(@Field("access_token") String access_token,
                         @Field("version") int version,
                         @Field("platform") String platform,
                         @Field("user_id") long user_id,
                         @Field("del_id") long del_id,
                         Callback<BaseResponse> response);

    /**
     * Both user_id and other_id are primitive longs, so both always appear in the query string.
     */
    @GET("/v1/relation/relation_state")
    void getRelationState(@Query("access_token") String access_token,
                          @Query("version") int version,
                          @Query("platform") String platform,
                          @Query("user_id") long user_id,
                          @Query("other_id") long other_id,
                          Callback<GetRelationStateResponse> response);

    /**
     * call_id comes before user_id in the parameter list. Swapping the two long arguments at a
     * call site still compiles but sends each value under the other key.
     */
    @FormUrlEncoded
    @POST("/v1/call/start_talk")
    void startTalk(@Field("access_token") String access_token,
                   @Field("version") int version,
                   @Field("platform") String platform,
                   @Field("call_id") long call_id,
                   @Field("user_id") long user_id,
                   @Field("channel_id") String channel_id,
                   @Field("talk_type") int talk_type,
                   Callback<BaseResponse> response);


    /**
     * Posts a String talk_id to end_talk and parses the reply into EndTalkResponse rather than
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("/v1/call/end_talk")
    void stopTalk(@Field("access_token") String access_token,
                  @Field("version") int version,
                  @Field("platform") String platform,
                  @Field("user_id") long user_id,
                  @Field("talk_id") String talk_id,
                  Callback<EndTalkResponse> response);

    @GET("/v1/wallet/balance")
    void getBalance(@Query("access_token") String access_token,
                    @Query("version") int version,
                    @Query("platform") String platform,
                    @Query("user_id") long user_id,
                    Callback<GetBalanceResponse> response);

    /**
     * account_type is an int and always sent; account and real_name are Strings and dropped when
     * null.
     */
    @FormUrlEncoded
    @POST("/v1/wallet/bind_account")
    void bindAccount(@Field("access_token") String access_token,
                     @Field("version") int version,
                     @Field("platform") String platform,
                     @Field("user_id") long user_id,
                     @Field("account") String account,
                     @Field("real_name") String real_name,
                     @Field("account_type") int account_type,
                     Callback<BaseResponse> response);


    @GET("/v1/wallet/get_account")
    void getAccount(@Query("access_token") String access_token,
                    @Query("version") int version,
                    @Query("platform") String platform,
                    @Query("user_id") long user_id,
                    Callback<GetAccountResponse> response);

    /**
     * Six String fields follow the session tuple. Any that is null is left out of the body, so the
     * server receives only the fields supplied.
     */
    @FormUrlEncoded
    @POST("/v1/user/authentication")
    void authentication(@Field("access_token") String access_token,
                        @Field("version") int version,
                        @Field("platform") String platform,
                        @Field("user_id") long user_id,
                        @Field("real_name") String real_name,
                        @Field("pic") String pic,
                        @Field("phone") String phone,
                        @Field("qq") String qq,
                        @Field("id_card") String id_card,
                        @Field("alipay") String alipay,
                        Callback<BaseResponse> response);


    /**
     * A GET although the path names an action; the session tuple travels in the query string with
     * no body.
     */
    @GET("/v1/wallet/sign_in")
    void signIn(@Query("access_token") String access_token,
                @Query("version") int version,
                @Query("platform") String platform,
                @Query("user_id") long user_id,
                Callback<SignInResponse> response);

    @GET("/v1/mission/list")
    void getMission(@Query("access_token") String access_token,
                    @Query("version") int version,
                    @Query("platform") String platform,
                    @Query("user_id") long user_id,
                    Callback<MyMissionResponse> response);

    @GET("/v1/wallet/wallet_info")
    void walletInfo(@Query("access_token") String access_token,
                    @Query("version") int version,
                    @Query("platform") String platform,
                    @Query("user_id") long user_id,
                    Callback<GetWalletInfoResponse> response);

    /**
     * num is a primitive int, so a zero is sent as num=0 rather than omitted. account and
     * real_name carry the same keys as bindAccount.
     */
    @FormUrlEncoded
    @POST("/v1/wallet/deposit")
    void applyDeposite(@Field("access_token") String access_token,
                       @Field("version") int version,
                       @Field("platform") String platform,
                       @Field("user_id") long user_id,
                       @Field("account") String account,
                       @Field("real_name") String real_name,
                       @Field("num") int num,
                       Callback<BaseResponse> response);

    @GET("/v1/system/system_config")
    void getSystemConfig(@Query("access_token") String access_token,
                         @Query("version") int version,
                         @Query("platform") String platform,
                         @Query("user_id") long user_id,
                         Callback<GetSystemConfigResponse> response);

    /**
     * type is a boxed Integer, so null omits the field entirely. The reply parses into
     * MySetMissionResponse, unlike getMission's MyMissionResponse.
     */
    @FormUrlEncoded
    @POST("/v1/mission/completion")
    void setMission(@Field("access_token") String access_token,
                    @Field("version") int version,
                    @Field("platform") String platform,
                    @Field("user_id") long user_id,
                    @Field("type") Integer type,
                    Callback<MySetMissionResponse> response);


    /**
     * money is an int sent as its decimal string, e.g. 500 becomes money=500 in the body; this
     * interface does not fix its unit.
     */
    @FormUrlEncoded
    @POST("/v1/lucky_money/send")
    void sendLuckMoney(@Field("access_token") String access_token,
                       @Field("version") int version,
                       @Field("platform") String platform,
                       @Field("user_id") long user_id,
                       @Field("receive_id") long receive_id,
                       @Field("money") int money,
                       @Field("message") String message,
                       Callback<SendLuckyMoneyResponse> response);


    /**
     * Same fields as sendLuckMoney plus url, which sits before message in the parameter list; both
     * calls parse into SendLuckyMoneyResponse.
     */
    @FormUrlEncoded
    @POST("/v1/lucky_photo/send")
    void sendSecretImageMoney(@Field("access_token") String access_token,
                              @Field("version") int version,
                              @Field("platform") String platform,
                              @Field("user_id") long user_id,
                              @Field("receive_id") long receive_id,
                              @Field("money") int money,
                              @Field("url") String url,
                              @Field("message") String message,
                              Callback<SendLuckyMoneyResponse> response);

    /**
     * Mirrors receiveLuckyMoney on the lucky_photo path, with lucky_id again posted as a String.
     */
    @FormUrlEncoded
    @POST("/v1/lucky_photo/receive")
    void receiveSecretImageMoney(@Field("access_token") String access_token,
                                 @Field("version") int version,
                                 @Field("platform") String platform,
                                 @Field("user_id") long user_id,
                                 @Field("lucky_id") String lucky_id,
                                 Callback<ReceiveLuckyMoneyRespone> response);

    /**
     * Reads chat_time for the pair user_id and other_id. buyTalk parses its reply into the same
     * GetRemainTimeResponse class.
     */
    @GET("/v1/chat/chat_time")
    void getRemainTalkTime(@Query("access_token") String access_token,
                           @Query("version") int version,
                           @Query("platform") String platform,
                           @Query("user_id") long user_id,
                           @Query("other_id") long other_id,
                           Callback<GetRemainTimeResponse> response);

    /**
     * get_id is an extra long beside the session user_id; getTalkPriceList takes the same pair of
     * parameters.
     */
    @GET("/v1/user/get")
    void getUser(@Query("access_token") String access_token,
                 @Query("version") int version,
                 @Query("platform") String platform,
                 @Query("user_id") long user_id,
                 @Query("get_id") long get_id,
                 Callback<UserGetResponse> response);

    @GET("/v1/user/get_tariff")
    void getTariff(@Query("access_token") String access_token,
                   @Query("version") int version,
                   @Query("platform") String platform,
                   @Query("user_id") long user_id,
                   Callback<GetUserPriceResponse> response);


    /**
     * Posts only the session tuple to the same path as updateUserInfo and updateUser and parses
     * the reply straight into UserInfoModel. user_id is a boxed Long, so null omits it.
     */
    @FormUrlEncoded
    @POST("/v1/user/update")
    void update(@Field("access_token") String access_token,
                @Field("version") int version,
                @Field("platform") String platform,
                @Field("user_id") Long user_id,
                Callback<UserInfoModel> response);

    @GET("/v1/chat/tariff_list")
    void getTalkPriceList(@Query("access_token") String access_token,
                          @Query("version") int version,
                          @Query("platform") String platform,
                          @Query("user_id") long user_id,
                          @Query("get_id") long get_id,
                          Callback<GetTalkPriceListResponse> response);

    /**
     * provider_id and the tarrif_id key are both longs. The key must stay exactly as spelled,
     * because Retrofit sends the annotation value verbatim.
     */
    @FormUrlEncoded
    @POST("/v1/chat/chat_buy_request")
    void buyTalk(@Field("access_token") String access_token,
                 @Field("version") int version,
                 @Field("platform") String platform,
                 @Field("user_id") long user_id,
                 @Field("provider_id") long provider_id,
                 @Field("tarrif_id") long tarrif_id,
                 Callback<GetRemainTimeResponse> response);

    /**
     * refuseBuyTalk and acceptBuyTalk send identical fields keyed by order_id and differ only in
     * path, so calling the wrong one still compiles.
     */
    @FormUrlEncoded
    @POST("/v1/chat/chat_buy_refuse")
    void refuseBuyTalk(@Field("access_token") String access_token,
                       @Field("version") int version,
                       @Field("platform") String platform,
                       @Field("user_id") long user_id,
                       @Field("order_id") long order_id,
                       Callback<BaseResponse> response);

    @FormUrlEncoded
    @POST("/v1/chat/chat_buy_accept")
    void acceptBuyTalk(@Field("access_token") String access_token,
                       @Field("version") int version,
                       @Field("platform") String platform,
                       @Field("user_id") long user_id,
                       @Field("order_id") long order_id,
                       Callback<BaseResponse> response);

    @GET("/v1/gift/list")
    void getGiftList(@Query("access_token") String access_token,
                     @Query("version") int version,
                     @Query("platform") String platform,
                     @Query("user_id") long user_id,
                     Callback<GiftsListResponse> response);

    /**
     * count is a boxed Integer and a null count is left out of the body; receive_id and gift_id
     * are primitives and always sent.
     */
    @FormUrlEncoded
    @POST("/v1/gift/send")
    void sendGift(@Field("access_token") String access_token,
                  @Field("version") int version,
                  @Field("platform") String platform,
                  @Field("user_id") long user_id,
                  @Field("receive_id") long receive_id,
                  @Field("gift_id") long gift_id,
                  @Field("count") Integer count,
                  Callback<SendGiftSuccessResponse> response);

    /**
     * Unlike the other calls, version is a String and platform an int here, and message comes
     * between user_id and version. Callers must match this order and these types.
     */
    @FormUrlEncoded
    @POST("/v1/feedback")
    void feedback(@Field("access_token") String access_token,
                  @Field("user_id") long user_id,
                  @Field("message") String message,
                  @Field("version") String version,
                  @Field("platform") int platform,
                  Callback<BaseResponse> response);


    /**
     * Reads talk_time under the wallet path for a receive_id; this is a different path from
     * getRemainTalkTime's chat_time.
     */
    @GET("/v1/wallet/talk_time")
    void getTalkTime(@Query("access_token") String access_token,
                     @Query("version") int version,
                     @Query("platform") String platform,
                     @Query("user_id") long user_id,
                     @Query("receive_id") long receive_id,
                     Callback<GetTalkResponse> response);


    @FormUrlEncoded
    @POST("/v1/user/clerk_join")
    void joinClerk(@Field("access_token") String access_token,
                   @Field("version") int version,
                   @Field("platform") String platform,
                   @Field("user_id") long user_id,
                   @Field("shop_id") long shop_id,
                   Callback<BaseResponse> response);

    /**
     * Parses into the same UserListResponse as getUserList and getUserListByTag, so all three
     * share one list shape.
     */
    @GET("/v1/user/clerks")
    void getClerk(@Query("access_token") String access_token,
                  @Query("version") int version,
                  @Query("platform") String platform,
                  @Query("user_id") long user_id,
                  Callback<UserListResponse> response);


    /**
     * Posts a long clerk_id to clerk_exit with the session tuple.
     */
    @FormUrlEncoded
    @POST("/v1/user/clerk_exit")
    void deleteClerk(@Field("access_token") String access_token,
                     @Field("version") int version,
                     @Field("platform") String platform,
                     @Field("user_id") long user_id,
                     @Field("clerk_id") long clerk_id,
                     Callback<BaseResponse> response);

    /**
     * sex, page and count are primitive ints and always sent. page goes through unchanged, so
     * whether the first page is 0 or 1 is settled between callers and the server.
     */
    @GET("/v1/user/list")
    void getUserList(@Query("access_token") String access_token,
                     @Query("version") int version,
                     @Query("platform") String platform,
                     @Query("user_id") long user_id,
                     @Query("sex") int sex,
                     @Query("page") int page,
                     @Query("count") int count,
                     Callback<UserListResponse> response);


    @GET("/v1/user/shop_detail_list")
    void getShopDetailList(@Query("access_token") String access_token,
                           @Query("version") int version,
                           @Query("platform") String platform,
                           @Query("user_id") long user_id,
                           Callback<CowBoyShopClerkListResponse> response);

    /**
     * Sends only the session tuple; nothing about the file goes with the request, and the reply
     * parses into GetCdnTokenResponse.
     */
    @GET("/v1/user/get_cdn_token")
    void getFileToken(@Query("access_token") String access_token,
                      @Query("version") int version,
                      @Query("platform") String platform,
                      @Query("user_id") long user_id,
                      Callback<GetCdnTokenResponse> response);

    @GET("/v1/system/clerk_level_config")
    void getClerkLevelConfig(@Query("access_token") String access_token,
                             @Query("version") int version,
                             @Query("platform") String platform,
                             @Query("user_id") long user_id,
                             Callback<ClerkLevelConfigResponse> response);


    /**
     * user_vip is a single String field, so everything this batch_update call carries must be
     * encoded into that one string by the caller.
     */
    @FormUrlEncoded
    @POST("/v1/user/batch_update")
    void updateClerkLevel(@Field("access_token") String access_token,
                          @Field("version") int version,
                          @Field("platform") String platform,
                          @Field("user_id") long user_id,
                          @Field("user_vip") String user_vip,
                          Callback<BaseResponse> response);

    /**
     * The callback parameter has a different name from the others; Retrofit only needs it to be a
     * Callback and to come last.
     */
    @GET("/v1/relation/get_blacklist")
    void getBlackList(@Query("access_token") String access_token,
                      @Query("version") int version,
                      @Query("platform") String platform,
                      @Query("user_id") long user_id,
                      Callback<GetBlackListResponse> getBlackListResponseCallback);

    /**
     * incomeDetail, payDetail and totalDetail take identical page and count queries and differ
     * only in path and response class; e.g. page 2 with count 20 appends page=2&count=20 after the
     * session parameters.
     */
    @GET("/v1/wallet/income_detail")
    void incomeDetail(@Query("access_token") String access_token,
                      @Query("version") int version,
                      @Query("platform") String platform,
                      @Query("user_id") long user_id,
                      @Query("page") int page,
                      @Query("count") int count,
                      Callback<GetIncomeDetailResponse> callback);

    @GET("/v1/wallet/pay_datail")
    void payDetail(@Query("access_token") String access_token,
                   @Query("version") int version,
                   @Query("platform") String platform,
                   @Query("user_id") long user_id,
                   @Query("page") int page,
                   @Query("count") int count,
                   Callback<GetPayDetailResponse> callback);

    @GET("/v1/wallet/total_detail")
    void totalDetail(@Query("access_token") String access_token,
                     @Query("version") int version,
                     @Query("platform") String platform,
                     @Query("user_id") long user_id,
                     @Query("page") int page,
                     @Query("count") int count,
                     Callback<GetTotalDetailResponse> callback);


    /**
     * Like completeUserInfo it posts a map of fields. No separate parameters carry the session
     * keys, so the caller must put them into the map.
     */
    @FormUrlEncoded
    @POST("/v1/location")
    void reportLocation(@FieldMap Map<String, Object> params,
                        Callback<BaseResponse> response);


    /**
     * Posts a long complaint_id to relation/complaint together with the session tuple.
     */
    @FormUrlEncoded
    @POST("/v1/relation/complaint")
    void complaint(@Field("access_token") String access_token,
                   @Field("version") int version,
                   @Field("platform") String platform,
                   @Field("user_id") long user_id,
                   @Field("complaint_id") long complaint_id,
                   Callback<BaseResponse> response);


    /**
     * The Java names offset and limit map to page_no and page_size, and the values go out with no
     * conversion; e.g. offset 20 and limit 20 send page_no=20&page_size=20.
     */
    @GET("/v1/im/get_offline_msg")
    void getOfflineMessage(@Query("access_token") String access_token,
                           @Query("version") int version,
                           @Query("platform") String platform,
                           @Query("user_id") long user_id,
                           @Query("page_no") int offset,
                           @Query("page_size") int limit,
                           Callback<GetOffLineMessageResponse> callback);

}
