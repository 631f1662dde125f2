package com.zallerix.sdk;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * What the SDK's classes share: logging, unit and app helpers, impressions (events sent to the ad
 * service) and the ad limiter. Settings live in the SharedPreferences PREFS_NAME.
 */
class Globals
{
	static final String TAG = "ZallerixSDK";
	static final String PREFS_NAME = "ADKAppsMobileSDK";
	/** The ad service that hears impressions; the setting zallerix.ad.host points it elsewhere. */
	static final String AD_HOST = System.getProperty("zallerix.ad.host", "http://ads.zallerix.example");

	private static AdLimiter limiter;

	public static void debug(String message)
	{
		Log.d(TAG, String.valueOf(message));
	}

	public static void info(String message)
	{
		Log.i(TAG, String.valueOf(message));
	}

	/** Rounds to the nearest pixel, so 0.5dp is still one pixel on a density-2 screen. */
	public static int dpToPx(float dp, Context context)
	{
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/** The host app's label. */
	public static String getAppName(Context context)
	{
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * True while the host app is the one in front (a process of its package at foreground
	 * importance); ads wait for that, and a slider steps aside when it stops being so.
	 */
	public static boolean topAppIsFriendly(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null)
			return false;
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes)
		{
			if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				continue;
			if (process.pkgList != null)
			{
				for (String pkg : process.pkgList)
				{
					if (packageName.equals(pkg))
						return true;
				}
			}
			else if (packageName.equals(process.processName)
					|| (process.processName != null && process.processName.startsWith(packageName + ":")))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Reports an event (e.g. "slider_shown", "slider_closed") to the ad service through
	 * SendImpression: GET AD_HOST/impression with the app id, the package, the event and its data
	 * (when there is any).
	 */
	public static void impression(Context context, String event, String data)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		long appId = settings.getLong("AppId", 0);
		StringBuilder url = new StringBuilder(AD_HOST).append("/impression?app_id=").append(appId)
				.append("&package=").append(encode(context.getPackageName()))
				.append("&event=").append(encode(event));
		if (data != null)
			url.append("&data=").append(encode(data));
		debug("impression " + event + (data != null ? " (" + data + ")" : ""));
		try
		{
			Intent intent = new Intent(context, SendImpression.class);
			intent.putExtra("url", url.toString());
			context.startService(intent);
		}
		catch (Exception e)
		{
			// e.g. a service start refused while the app is in the background
			debug("impression " + event + " not sent: " + e);
		}
	}

	/** Cancels the ad alarm AdHandler has set, if one is pending. */
	public static void killPendingAds(Context context, AlarmManager amgr, SharedPreferences settings)
	{
		Intent adIntent = new Intent(context.getApplicationContext(), AdReceiver.class);
		PendingIntent pending = PendingIntent.getBroadcast(context.getApplicationContext(), AdHandler.adAlarmId, adIntent, PendingIntent.FLAG_NO_CREATE);
		if (pending != null)
		{
			amgr.cancel(pending);
			pending.cancel();
			debug("killed pending ads (AppID=" + settings.getLong("AppId", 0) + ")");
		}
		else
		{
			debug("no pending ads to kill");
		}
	}

	public static synchronized AdLimiter getLimiter(Context context)
	{
		if (limiter == null)
			limiter = new AdLimiter();
		return limiter;
	}

	private static String encode(String value)
	{
		try
		{
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return "";
		}
	}
}
