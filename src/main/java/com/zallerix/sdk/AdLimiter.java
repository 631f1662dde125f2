package com.zallerix.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Keeps ads from coming too often: a slider is shown only when the last one (LastSliderDate, the
 * minutes since the epoch that AdHandler saves when it shows one) is at least
 * MIN_SLIDER_INTERVAL_MINUTES old. Types without a rule are never held back.
 */
class AdLimiter
{
	static final int MIN_SLIDER_INTERVAL_MINUTES = 30;

	public boolean shouldShowAd(Context context, int adType)
	{
		SharedPreferences settings = context.getSharedPreferences(Globals.PREFS_NAME, 0);
		long curDate = new Date().getTime() / (1000 * 60);
		switch (adType)
		{
		case Ad.ADTYPE_SLIDER:
			long lastSlider = settings.getLong("LastSliderDate", 0);
			long elapsed = curDate - lastSlider;
			// A negative gap means the clock was set back; that does not hold the ad back.
			if (elapsed >= 0 && elapsed < MIN_SLIDER_INTERVAL_MINUTES)
			{
				Globals.debug("last slider was " + elapsed + " minutes ago, the minimum is " + MIN_SLIDER_INTERVAL_MINUTES);
				return false;
			}
			return true;
		default:
			return true;
		}
	}
}
