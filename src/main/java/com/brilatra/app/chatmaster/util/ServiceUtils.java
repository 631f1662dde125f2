package com.brilatra.app.chatmaster.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务相关工具类
 */
public class ServiceUtils {

    /**
     * Whether a service with this fully qualified class name is running, in this app's processes
     * (getRunningServices reports only the caller's own services on current systems).
     *
     * @param serviceName e.g. "com.brilatra.app.chatmaster.service.im.ImCoreService"
     */
    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && serviceName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
