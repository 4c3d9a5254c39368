/*
 * Parses a JSON config into two static strings served by getShort and getLong. If parsing fails or
 * "long" is missing, earlier values stay, possibly with only gShort updated.
 */
package com.iflytek.vaf.mobie;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceID {

	public static String gShort = "";
	public static String gLong = "";
	public static void load(String config)
	{
		try{
			JSONObject json = new JSONObject(config);
			gShort = json.getString("short");
			gLong = json.getString("long");
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	public static String getLong()
	{
		return gLong;
	}
	public static String getShort()
	{
		return gShort;
	}
}
