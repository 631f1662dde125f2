package com.zallerix.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;

import com.zallerix.slider.StandOutWindow;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

class AdHelper {

	/**
	 * Increments for each slider, but the id sent is capped at 1, so every slider reuses window 1.
	 */
	public static int lastSliderId = 0;

	public static void showSlider(final Context context, final Ad ad) {
		// show the slider asynchronously
		AsyncTask<Object, Integer, Integer> sliderTask = new AsyncTask<Object, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Object... params) {
				// Parameters arrive in the order passed to execute: the ad, then the context.
				Ad ad = (Ad) params[0];
				Context context = (Context) params[1];

				int id = ++lastSliderId;
				if (id > 1)
					id = 1;

				Globals.debug("Using slider id " + String.valueOf(id));

				Bundle data = new Bundle();
				data.putString("line1", ad.title);
				data.putString("line2", ad.description);
				data.putString("url", ad.tapUrl);
				data.putParcelable("creative", AdHelper.getCreative(ad));

				StandOutWindow.sendData(context, AdSlider.class, id, 0, data, null, 0);

				try {
					// vibrate can throw without the vibrate permission. The failure is only logged
					// and the slider still shows.
					Vibrator v = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(300);
				} catch (Exception vibex) {
					// can throw security exceptions without the vibrate
					// permission
					Globals.debug("Vibrate failed: " + vibex.getMessage());
				}
				
				return id;
			}
			
		};
		sliderTask.execute(ad, context);
	}

	/**
	 * Only the first creative is used. Returns null when there are none or when the download or
	 * decode fails.
	 */
	private static Bitmap getCreative(Ad ad) {
		Bitmap img = null;

		if (ad.creatives != null && ad.creatives.length > 0) {
			try {
				URL creativeUrl = new URL(ad.creatives[0].url);
				URLConnection conn = creativeUrl.openConnection();
				InputStream in = null;
				try {
					in = conn.getInputStream();
					img = BitmapFactory.decodeStream(in);
				} finally {
					try {
						if (in != null)
							in.close();
					} finally {
						if (conn instanceof HttpURLConnection)
							((HttpURLConnection) conn).disconnect();
					}
				}
			} catch (Exception ex) {
				Globals.debug(ex.toString());
			}
		}

		return img;
	}

}
