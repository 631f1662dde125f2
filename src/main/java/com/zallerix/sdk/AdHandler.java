package com.zallerix.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.Date;

class AdHandler
{
	/**
	 * Every ad alarm shares this request code. With FLAG_UPDATE_CURRENT, a new alarm replaces the
	 * pending one instead of adding another.
	 */
	public static final int adAlarmId = 0;

	public static void handle(Context context, Ads ads)
	{
		AlarmManager amgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences settings = context.getSharedPreferences("ADKAppsMobileSDK", 0);
	
		// Codes 0 and 2 call killPendingAds before anything new is scheduled. Other codes leave
		// existing alarms in place.
		if (ads.responseCode == 0 || ads.responseCode == 2)
			Globals.killPendingAds(context, amgr, settings);
		
		if(ads.responseCode == 0)
		{
			if(ads.ads.length > 0)
			{
				// Take the shortest offset
				int shortestMinutes = Integer.MAX_VALUE;
				// The alarm fires at the smallest showInMinutes. All ads travel in the intent, and
				// AdReceiver picks which one to show.
				for(Ad ad : ads.ads)
				{
					if (shortestMinutes > ad.showInMinutes)
						shortestMinutes = ad.showInMinutes;
				}
				
				AdHandler.handle(context, ads.ads, shortestMinutes, true);
			}
			else
			{
				Globals.debug("no ads were available, not setting alarm");
			}
		}
		else
		{
			long appId = settings.getLong("AppId", 0);
			Globals.info("Fetching ads failed with message: " + ads.message + " (AppID=" + appId + ")");
		}
	}
	
	public static void handle(Context context, Ad[] ads, int showInMinutes, boolean shouldWake)
	{
		AlarmManager amgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);		
		
		Globals.debug("Creating alarm for next ad in " + showInMinutes + " minutes");

		Intent adIntent = new Intent(context.getApplicationContext(), AdReceiver.class);
		adIntent.putExtra("ads", ads);
		
		adIntent.putExtra("shouldWake", shouldWake);
		
		PendingIntent adpi = PendingIntent.getBroadcast(context.getApplicationContext(), adAlarmId, adIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		long curElapsed = SystemClock.elapsedRealtime();
		// This is int arithmetic before widening to long. For example, 30 minutes gives 1,800,000
		// ms, and values above 35,791 minutes overflow.
		long setDelay = curElapsed + (showInMinutes * 60 * 1000);
		
		Globals.debug("Current elapsed is " + curElapsed + " firing at " + setDelay);
		
		// Elapsed realtime ignores wall-clock changes. shouldWake decides whether the alarm wakes
		// the device.
		amgr.set(shouldWake ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME, setDelay, adpi);
	}
	
	public static void handle(Context context, Ad ad)
	{
		if(ad != null)
		{
			Globals.debug("Handling ad " + ad.title);
			
			if (Globals.getLimiter(context).shouldShowAd(context, ad.type))
			{
				SharedPreferences settings = context.getSharedPreferences("ADKAppsMobileSDK", 0);
				// Ads show only when AdsDisabled was stored as false, because the default is true.
				boolean suppress = settings.getBoolean("AdsDisabled", true);
				
				if (ad.type == Ad.ADTYPE_SLIDER && !suppress)
				{
					SharedPreferences.Editor editor = settings.edit();
					// Minutes since the epoch, saved as LastSliderDate.
					long curDate = new Date().getTime() / (1000 * 60);
					switch(ad.type)
					{
					case Ad.ADTYPE_SLIDER:
						AdHelper.showSlider(context, ad);
						editor.putLong("LastSliderDate", curDate);
						break;
					}
					// Exclusion cookies build up joined by '&'. For example, "a" then "b" is saved
					// as "a&b".
					if (!ad.cookie.equals(""))
					{
						String exCookie = settings.getString("ExclusionCookie", "");
						if(exCookie.equals(""))
							exCookie = ad.cookie;
						else
							exCookie += "&" + ad.cookie;
						
						editor.putString("ExclusionCookie", exCookie);
						Globals.debug("Saved new exclusion cookie of " + exCookie);
					}
					
					Intent impressionIntent = new Intent(context, SendImpression.class);
					impressionIntent.putExtra("url", ad.impressionUrl);
					context.startService(impressionIntent);
					
					// All preference edits are saved in one commit, after the impression service
					// has been started.
					editor.commit();
				}
				else
				{
					Globals.debug("Skipped showing ad because user is not opted in yet.");
				}
			}
			else
			{
				Globals.debug("Limiter prevented ad " + ad.title);
			}
		}
	}
}
