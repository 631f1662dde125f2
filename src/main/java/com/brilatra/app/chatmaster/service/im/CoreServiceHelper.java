/*
 * Gathers the static routines the IM core service relies on. It pulls offline messages from the
 * server, turns each into a message record and an index record, and hands them to
 * MessageProcessHelper. It also opens the voice call screen, tears down the session on an account
 * conflict or a forced close, and starts and stops location updates and a partial wake lock.
 * ImCoreService stores the location client and wake lock these methods return and later passes
 * them back to the stop methods. The failure path of the offline request only prints the error.
 */
package com.brilatra.app.chatmaster.service.im;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.android.app.core.util.SharedPreferenceUtil;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.SplashActivity;
import com.brilatra.app.chatmaster.activity.media.VoiceCallActivity;
import com.brilatra.app.chatmaster.db.DataBaseHelper;
import com.brilatra.app.chatmaster.db.MsgIndexModel;
import com.brilatra.app.chatmaster.db.MsgModel;
import com.brilatra.app.chatmaster.model.OffLineMessage;
import com.brilatra.app.chatmaster.model.UserInfoModel;
import com.brilatra.app.chatmaster.net.NetClientAPI;
import com.brilatra.app.chatmaster.net.response.GetOffLineMessageResponse;
import com.brilatra.app.chatmaster.service.MsgSubjectEntity;
import com.brilatra.app.chatmaster.service.location.MyLocationListener;
import com.brilatra.app.chatmaster.util.LogUtil;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CoreServiceHelper {


  public static void getOfflineMessage() {
    NetClientAPI.getOfflineMsg(UserConstant.getCurrentUserInfo().getId(), 1, 1000,
        new Callback<GetOffLineMessageResponse>() {

      @Override public void failure(RetrofitError error) {
        error.printStackTrace();
      }

      @Override
      public void success(GetOffLineMessageResponse offLineResponse, Response response) {
        // A null body or any non-zero code ends the callback with nothing stored.
        if (offLineResponse == null || offLineResponse.getCode()!=0) {
          return;
        }
        // One Gson instance is reused to parse the subject JSON of every message in the batch.
        Gson gson = new Gson();

        List <OffLineMessage> list = offLineResponse.getResult().getMessages();
        if (list != null && list.size() > 0) {
          LogUtil.d("get offline size ：" + list.size());
          for (int i = 0; i < list.size(); i++) {
            OffLineMessage offLineMessage = list.get(i);

            // These are the defaults for the source and type; a subject that parses replaces both.
            int source = 1001;
            int type = 100;

            String from = offLineMessage.getS_id();
            String to = offLineMessage.getR_id();
            String body = offLineMessage.getContent();
            String msgId = "" + offLineMessage.getId();
            long currentTime = offLineMessage.getTimestamp();


            MsgIndexModel indexModel = new MsgIndexModel();
            MsgModel model = new MsgModel();

            MsgSubjectEntity subjectEntity = null;
            // A malformed subject is printed and leaves subjectEntity null rather than aborting
            // the whole batch; Gson also returns null for a null subject string.
            try {
              subjectEntity = gson.fromJson(offLineMessage.getSubject(), MsgSubjectEntity.class);
            } catch (JsonParseException e) {
              e.printStackTrace();
            }
            if(subjectEntity!=null){
              LogUtil.d("offLineMessage.getSubject()=="+subjectEntity.toString());
              type = subjectEntity.getType();
              model.setAvatar(subjectEntity.getAvatar());
              model.setNickName(subjectEntity.getName());
              model.setUrl(subjectEntity.getUrl());
              model.setChannel(subjectEntity.getChannel());
              model.setOtherId(""+subjectEntity.getApply_id());
              indexModel.setAvatar(subjectEntity.getAvatar());
              indexModel.setNickName(subjectEntity.getName());
              indexModel.setUrl(subjectEntity.getUrl());
              indexModel.setChannel(subjectEntity.getChannel());
              indexModel.setOtherId(""+subjectEntity.getApply_id());

              source = subjectEntity.getSource();
            }


            // Whatever the subject held, both records keep the sender's id as the peer id.
            model.setOtherId(from);
            indexModel.setOtherId(from);

            model.setMsgId(msgId);
            model.setContent(body);
            model.setSource(source);
            model.setType(type);
            model.setSendTime(currentTime);
            model.setReceiveTime(currentTime);

            // Only the index record stores the receiver, as meId.
            indexModel.setMeId(to);
            indexModel.setMsgId(msgId);
            indexModel.setContent(body);
            indexModel.setSource(source);
            indexModel.setType(type);
            indexModel.setSendTime(currentTime);
            indexModel.setReceiveTime(currentTime);


            // Only messages whose subject parsed are dispatched; the others are built and then
            // discarded.
            if(subjectEntity!=null){
              MessageProcessHelper.dealMessage(model, indexModel, subjectEntity);
            }

          }
        }
      }

    });
  }

  public static void startVoiceActivity(Context context, UserInfoModel userInfoModel, String channelName)  {
    // Opens VoiceCallActivity with the caller's profile and channel. NEW_TASK is set because the
    // context may be a service rather than an activity.
    Intent intent = new Intent(context, VoiceCallActivity.class);
    intent.putExtra(VoiceCallActivity.FLAG, 101);
    intent.putExtra("model", userInfoModel);
    intent.putExtra("channel", channelName);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static void accountConflictLogout(Context context) {
    // Forgets the saved login flag, password and user info so the app starts logged out. It then
    // closes the database and clears the in-memory user before notifying the main screen by
    // broadcast.
    SharedPreferenceUtil.putBoolean(context, "has_login_app", false);

    SharedPreferenceUtil.putString(context, "current_password", "");

    SharedPreferenceUtil.putString(context, "login_user_info", "");

    DataBaseHelper.getHelper(context).closeAll();

    UserConstant.setCurrentUserInfo(null);

    context.sendBroadcast(new Intent("com.weico.chatmaster.mainactivity"));

    Intent intent = new Intent(context, SplashActivity.class);

    // ImCoreService.stopService sets manualStop first, so the service's onDestroy does not restart
    // it; the splash screen then opens in a new task.
    ImCoreService.getInstance().stopService();

    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    context.startActivity(intent);
  }

  public static void accountForceClose(Context context){
    // Does the same teardown as a conflict logout, but keeps the saved login preferences and opens
    // no screen.
    DataBaseHelper.getHelper(context).closeAll();
    context.sendBroadcast(new Intent("com.weico.chatmaster.mainactivity"));
    ImCoreService.getInstance().stopService();
  }

  public static LocationClient initLocation(Context context, LocationClient locationClient, MyLocationListener locationListener) {
    // Builds a new client and listener on the application context on each call and returns that
    // client, which the caller must keep in order to stop it later.
    LocationClient mLocationClient = new LocationClient(context.getApplicationContext());
    MyLocationListener myListener = new MyLocationListener();
    mLocationClient.registerLocationListener(myListener);
    LocationClientOption option = new LocationClientOption();
    option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
    // 1000 * 3600 * 3 = 10,800,000 ms, so a fix is requested every three hours in battery-saving
    // mode.
    int span = 1000 * 3600 * 3;
    option.setScanSpan(span);
    option.setIsNeedAddress(true);
    option.setOpenGps(true);
    option.setLocationNotify(false);
    option.setIsNeedAddress(true);
    option.setIgnoreKillProcess(false);
    option.SetIgnoreCacheException(false);
    mLocationClient.setLocOption(option);
    mLocationClient.start();
    return mLocationClient;
  }

  public static void stopLocation(LocationClient locationClient) {
    // Checking isStarted makes this a no-op for a null or already stopped client.
    if (locationClient != null && locationClient.isStarted()) {
      locationClient.stop();
    }
  }

  public static PowerManager.WakeLock startPowerManager(Context context, PowerManager.WakeLock wakeLock)  {
    try {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      // A partial wake lock keeps the CPU running while the screen may be off; the tag is the
      // context's class name.
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getClass().getName());
      wakeLock.acquire();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return wakeLock;
  }

  public static void stopPowerManager(PowerManager.WakeLock wakeLock) {
    // A null lock is ignored.
    if (wakeLock != null)
      wakeLock.release();
  }
}
