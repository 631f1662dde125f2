package com.zallerix.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

/**
 * Triggered by the alarm AdHandler sets. It shows the ad with the smallest showInMinutes and
 * reschedules the rest.
 */
public class AdReceiver extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) {
		try
		{
			if(intent != null)
			{
				Parcelable[] pads = intent.getParcelableArrayExtra("ads");
				if(pads != null && pads.length > 0)
				{
					Ad[] ads = new Ad[pads.length];
					
					Ad ad = null;
					for (int i=0; i < pads.length; i++)
					{
						ads[i] = (Ad) pads[i];
						// On a tie, the first ad found is kept.
						if (ad == null || ads[i].showInMinutes < ad.showInMinutes)
						{
							ad = ads[i];
						}
					}
					
					if (Globals.topAppIsFriendly(context))
					{
						Globals.debug("AdReceiver activated for ad " + ad.title);
						AdHandler.handle(context, ad);
						
						int nextoffset = Integer.MAX_VALUE;
						if (ads.length > 1)
						{
							int i=0;
							Ad[] remaining = new Ad[ads.length - 1];
							for (Ad a : ads)
							{
								// Ad does not override equals, so this removes only the chosen
								// instance, even if another ad has the same fields.
								if (!ad.equals(a))
								{
									if (nextoffset > a.showInMinutes)
										nextoffset = a.showInMinutes;
									
									remaining[i++] = a;
								}
							}
							
							// Offsets count from the original fetch, so the next alarm uses the
							// difference. For example, ads at 10 and 25 minutes give a second
							// alarm 15 minutes after the first.
							nextoffset -= ad.showInMinutes;
							AdHandler.handle(context, remaining, nextoffset, true);
						}
					}
					else
					{
						Globals.debug("Top app is not friendly, delaying ad");
						
						// The delay will be at least a minute, so bind it to one minute
						int delayMinutes = 1;
						// Retries are scheduled with shouldWake false, so the delay impression is
						// logged only on the first deferral of an alarm.
						boolean fromAlarm = intent.getBooleanExtra("shouldWake", false);
						if (fromAlarm)
							Globals.impression(context, "slider_unfriendly_delay", ad.cookie);
						// Re-create the alarm with the same ads
						AdHandler.handle(context, ads, delayMinutes, false);
					}
				}
				else
				{
					Globals.debug("AdReceiver activated but there were no ads");
				}
			}
			else
			{
				Globals.impression(context, "error", "null intent in AdReceiver");
			}
		}
		catch (Exception ex)
		{
			// Any failure, including a bad cast, is reported as an adreceiver_error impression
			// instead of escaping the receiver.
			Globals.impression(context, "adreceiver_error", ex.getMessage());
		}
	}	
}
