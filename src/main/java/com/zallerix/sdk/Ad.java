package com.zallerix.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad parsed from a JSON response. It is passed inside Intents as a Parcelable.
 */
class Ad implements Parcelable
{
	static final int ADTYPE_SLIDER = 6;
	public String iconUrl;
	public String tapUrl;
	public String impressionUrl;
	public String title;
	public String description;
	public int type;
	public String cookie;
	public AdCreative[] creatives;
	public int showInMinutes;
	

	/**
	 * A missing key stops parsing there. Fields read before it keep their values, the rest stay
	 * null or 0, and the exception is only logged.
	 */
	public Ad(JSONObject data)
	{
		try
		{
			this.iconUrl = data.getString("IconUrl");
			this.tapUrl = data.getString("TapUrl");
			this.impressionUrl = data.getString("ImpressionUrl");
			this.title = data.getString("Title");
			this.description = data.getString("Description");
			this.type = data.getInt("Type");
			this.cookie = data.getString("Cookie");
			this.showInMinutes = data.getInt("ShowInMinutes");
			
			// Creatives can be null sometimes
			try
			{
				// A missing or non-array Creatives leaves creatives null without affecting the
				// other fields.
				JSONArray jcreatives = data.getJSONArray("Creatives");
				if (jcreatives != null)
				{
					this.creatives = new AdCreative[jcreatives.length()];
					for (int i=0; i < jcreatives.length(); i++)
					{
						this.creatives[i] = new AdCreative(jcreatives.getJSONObject(i));
					}
				}
			}
			catch (JSONException e)
			{
				this.creatives = null;
			}
			
			Globals.debug("loaded ad " + this.title + " with " + (this.creatives != null ? this.creatives.length : "0") + " creatives and showInMinutes " + this.showInMinutes);
		}
		catch(Exception e)
		{
			Globals.debug(e.toString());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match Ad(Parcel) exactly, because Parcel reads are positional.
		dest.writeString(this.iconUrl);
		dest.writeString(this.tapUrl);
		dest.writeString(this.impressionUrl);
		dest.writeString(this.title);
		dest.writeString(this.description);
		dest.writeInt(this.type);
		dest.writeString(this.cookie);
		dest.writeInt(this.showInMinutes);
		// A null creatives array is written as null, and createTypedArray gives null back on read.
		dest.writeTypedArray(this.creatives, 0);
	}
	
	public Ad(Parcel p)
	{
		this.iconUrl = p.readString();
		this.tapUrl = p.readString();
		this.impressionUrl = p.readString();
		this.title = p.readString();
		this.description = p.readString();
		this.type = p.readInt();
		this.cookie = p.readString();
		this.showInMinutes = p.readInt();
		this.creatives = p.createTypedArray(AdCreative.CREATOR);
	}
	
	public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
        public Ad createFromParcel(Parcel p) {
            return new Ad(p);
        }

        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };
}
