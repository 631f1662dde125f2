package com.zallerix.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCreative implements Parcelable {
	public int id;
	public String name;
	public int width;
	public int height;
	public String url;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match AdCreative(Parcel) field by field.
		out.writeInt(this.id);
		out.writeString(this.name);
		out.writeInt(this.width);
		out.writeInt(this.height);
		out.writeString(this.url);
	}
	
	public AdCreative(JSONObject data)
	{
		try {
			// On a missing key, id is reset to 0, while fields read before the failure keep their
			// values.
			this.id = data.getInt("CreativeId");
			this.name = data.getString("CreativeName");
			this.width = data.getInt("Width");
			this.height = data.getInt("Height");
			this.url = data.getString("CreativeUrl");
		} catch (JSONException e) {
			this.id= 0;
			Globals.debug(e.toString());
		}
	}
	
	public AdCreative(Parcel p)
	{
		this.id = p.readInt();
		this.name = p.readString();
		this.width = p.readInt();
		this.height = p.readInt();
		this.url = p.readString();
	}
	
	public static final Parcelable.Creator<AdCreative> CREATOR = new Parcelable.Creator<AdCreative>() {
        public AdCreative createFromParcel(Parcel p) {
            return new AdCreative(p);
        }

        public AdCreative[] newArray(int size) {
            return new AdCreative[size];
        }
    };
}
