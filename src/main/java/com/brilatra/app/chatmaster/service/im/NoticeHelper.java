/*
 * Turns incoming events into a system notification or, while the message screen is in use, only a
 * vibration. notice() first checks the stored receive switch and the do-not-disturb window.
 * getNotification() then picks the target activity and title from the NoticeType, attaches the id
 * extras through deliverId(), and chooses vibration, sound or lights from stored preferences. A
 * lazily created singleton fills the static NotificationManager, and notice() fetches it again if
 * it is still null. Every notification is posted under one id, so a new one replaces the previous
 * one.
 */
package com.brilatra.app.chatmaster.service.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.app.core.util.SharedPreferenceUtil;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.SharedConstant;
import com.brilatra.app.chatmaster.activity.SystemNotificationActivity;
import com.brilatra.app.chatmaster.activity.contact.NewFriendActivity;
import com.brilatra.app.chatmaster.activity.message.AllMessageActivity;
import com.brilatra.app.chatmaster.util.AppUtil;
import com.brilatra.app.chatmaster.util.LogUtil;

import java.util.Calendar;

public class NoticeHelper {

    private static NoticeHelper Noticehelper = null;
    /**
     * Public and static, so the lookup made in the constructor is shared by every caller of
     * notice().
     */
    public static NotificationManager noticeManager;

    public static NoticeHelper instance() {
        if (Noticehelper == null) {
            Noticehelper = new NoticeHelper();
        }
        return Noticehelper;
    }

    private NoticeHelper() {
        noticeManager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * When AllMessageActivity reports it is in use, the device only vibrates and none of the
     * preference checks run. source and get_id are only passed through to the intent extras.
     */
    public void notice(String content, NoticeType type, String userId, int source, long get_id) {
        if (AllMessageActivity.allIsUsing) {
            AppUtil.vibrate(MyApplication.appContext);
        } else {
            if (noticeManager == null) {
                noticeManager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (!isReceive()) {
                return;
            }

            // Both the do-not-disturb switch and the hour window must hold to suppress a notice;
            // with the switch off, the window is ignored.
            if(isSetFreeTime()&&currentTimeCanCall()){//免打扰
                return;
            }

            // The app_name resource id doubles as the notification id, so each post replaces the
            // last one instead of stacking.
            noticeManager.notify(R.string.app_name, getNotification(content, type, userId, source, get_id));
        }
    }


    public enum NoticeType {
        SYSTEM,
        MESSAGE,
        HELLO
    }

    /**
     * The notification is built through Notification.Builder; the bare Notification created first
     * only gets an icon and is not returned.
     */
    private Notification getNotification(String content, NoticeType type, String userId, int source, long get_id) {
        Notification notification = new Notification();
        notification.icon = R.mipmap.ic_launcher;

        Notification.Builder notificationBuilder = new Notification.Builder(MyApplication.appContext);
        notificationBuilder.setAutoCancel(true);

        Intent intent = new Intent();
        switch (type) {
            case HELLO:
                intent.setClass(MyApplication.appContext, NewFriendActivity.class);
                deliverId(intent, get_id);
                notificationBuilder.setContentTitle(MyApplication.appContext.getResources().getString(R.string.new_message));
                break;
            case MESSAGE:
                intent.setClass(MyApplication.appContext, AllMessageActivity.class);
                // A userId that is null or not a number is caught and leaves -1 as the USERID
                // extra, e.g. "42" gives 42 while "abc" gives -1.
                long id = -1;
                try{
                    id = Long.valueOf(userId);
                }catch (Exception e){
                    e.printStackTrace();
                }
                intent.putExtra(AllMessageActivity.USERID, id).putExtra(AllMessageActivity.SOURCE, source);
                deliverId(intent, get_id);
                notificationBuilder.setContentTitle(MyApplication.appContext.getResources().getString(R.string.new_message));
                break;
            case SYSTEM:
                intent.setClass(MyApplication.appContext, SystemNotificationActivity.class);
                deliverId(intent, get_id);
                notificationBuilder.setContentTitle(MyApplication.appContext.getResources().getString(R.string.system_notice));
                break;
        }

        // CLEAR_TOP brings an existing instance of the target activity forward and drops
        // activities above it; NEW_TASK is required because the intent is started from the
        // application context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // One request code with FLAG_UPDATE_CURRENT reuses a single PendingIntent and overwrites
        // its extras with the latest event's, matching the single notification id.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.appContext,
                R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        /**
         * 设置Notification的提醒方式
         *      震动、声音与呼吸灯
         */
        if (isVibrate()) {
            // Vibration wins over sound: with both switches on, only vibration and lights are
            // used. Lights are set in every branch.
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE
                    | Notification.DEFAULT_LIGHTS);
        } else{
            if(isSound()){
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND
                        | Notification.DEFAULT_LIGHTS);
            }else{
                notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            }
        }

        notificationBuilder.setContentText(content);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentIntent(pendingIntent);
        return notificationBuilder.getNotification();
    }

    /**
     * Every target activity gets the event id plus a true flag, so a receiver can tell an id that
     * was actually sent from the extra's default.
     */
    private void deliverId(Intent intent, long get_id) {
        intent.putExtra("get_id", get_id);
        intent.putExtra("get_id_flag", true);
    }

    private boolean isReceive() {
        // Reads the stored switch with true as default and writes the value back so the key exists
        // after the first call; isSetFreeTime, isSound and isVibrate follow the same
        // read-then-write pattern with false as default.
        boolean startReceive = SharedPreferenceUtil.getBoolean(MyApplication.appContext, SharedConstant.receiveMsg, true);
        SharedPreferenceUtil.putBoolean(MyApplication.appContext, SharedConstant.receiveMsg, startReceive);
        return startReceive;
    }

    private boolean isSetFreeTime() {
        boolean isSetFreeTime = SharedPreferenceUtil.getBoolean(MyApplication.appContext, SharedConstant.troubleFree, false);
        SharedPreferenceUtil.putBoolean(MyApplication.appContext, SharedConstant.troubleFree, isSetFreeTime);
        return isSetFreeTime;
    }

    private boolean isSound() {
        boolean startSound = SharedPreferenceUtil.getBoolean(MyApplication.appContext, SharedConstant.startSound, false);
        SharedPreferenceUtil.putBoolean(MyApplication.appContext, SharedConstant.startSound, startSound);
        return startSound;
    }

    private boolean isVibrate() {
        boolean startVibration = SharedPreferenceUtil.getBoolean(MyApplication.appContext, SharedConstant.startVibration, false);
        SharedPreferenceUtil.putBoolean(MyApplication.appContext, SharedConstant.startVibration, startVibration);
        LogUtil.e("result=="+startVibration);
        return startVibration;
    }
    
    /**
     * 判断当前时间是否处于免打扰时段
     * @return  处于免打扰时段返回true
     */
    private boolean currentTimeCanCall() {
        // The defaults give a 22-to-8 window. Only whole hours count, and the minute read below
        // does not affect the result.
        int startTime = SharedPreferenceUtil.getIntHasDefault(MyApplication.appContext, SharedConstant.freeStartTime, 22);
        int endTime = SharedPreferenceUtil.getIntHasDefault(MyApplication.appContext, SharedConstant.freeEndTime, 8);
        Calendar c = Calendar.getInstance();  
        c.setTimeInMillis(System.currentTimeMillis());
        int hour = c.get(Calendar.HOUR_OF_DAY);  
        int minute = c.get(Calendar.MINUTE);  
        // A start above the end means the window wraps past midnight. With 22 and 8, an hour value
        // of 23 or 3 matches and 12 does not. The start bound is inclusive and the end exclusive.
        if(startTime>endTime){
            if(hour>=startTime||hour<endTime){
                return true;
            }
        }else{
            // When start equals end this can never hold, so equal bounds mean no quiet hours; with
            // 9 and 17, hours 9 through 16 match.
            if(hour>=startTime&&hour<endTime)
                return true;
        }
        return false;
    } 

}
