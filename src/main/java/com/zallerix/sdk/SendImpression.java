package com.zallerix.sdk;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells the ad service that an ad was shown (or that a slider event happened): a GET to the
 * "url" extra, on the service's worker thread. The answer's body is not used; a failure is only
 * logged.
 */
public class SendImpression extends IntentService
{
	private static final int TIMEOUT_MS = 15000;

	public SendImpression()
	{
		super("SendImpression");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String url = intent == null ? null : intent.getStringExtra("url");
		if (TextUtils.isEmpty(url))
		{
			Globals.debug("no impression url, nothing sent");
			return;
		}
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("GET");
			int code = connection.getResponseCode();
			Globals.debug("impression " + url + " answered HTTP " + code);
		}
		catch (Exception e)
		{
			Globals.debug("impression " + url + " failed: " + e);
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}
}
