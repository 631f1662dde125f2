package com.zallerix.sdk;

/**
 * The ad service's answer to an ad request, as AdHandler.handle(Context, Ads) reads it:
 * responseCode 0 carries the ads to schedule; any other code is a failure whose text is in
 * message, and 2 also drops the ads already scheduled.
 */
class Ads
{
	public int responseCode;
	public Ad[] ads;
	public String message;
}
