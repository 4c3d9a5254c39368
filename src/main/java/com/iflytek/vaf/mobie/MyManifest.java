/*
 * Holds a JSON config loaded by load and offers lookups that never throw: a missing key, a wrong
 * type or no loaded config gives 0, "" or null. MyJSONObject wraps nested objects with the same
 * lenient getters, so callers can chain lookups after a null check.
 */
package com.iflytek.vaf.mobie;

import org.json.JSONException;
import org.json.JSONObject;

public class MyManifest
{
	public static class MyJSONObject
	{
		private JSONObject mJson;
		public MyJSONObject(JSONObject json)
		{
			mJson = json;
		}
		
		public int getInt(String key)
		{
			int r = 0;
			try{
				r = mJson.getInt(key);
			}catch(Exception e)
			{}
			return r;
		}
		
		public MyJSONObject getJSONObject(String key)
		{
			JSONObject json = null;
			try {
				
				json = mJson.getJSONObject(key);
			} catch (Exception e) {
				// Unlike the static getJSONObject, this prints the failure before returning null.
				e.printStackTrace();
			}
			return json != null ? new MyJSONObject(json) : null;
		}
		
		public String getString(String key)
		{
			String r = "";
			try{
				r = mJson.getString(key);
			}catch(Exception e)
			{}
			return r;
		}
		
	}
	
	/**
	 * Null until load succeeds; the static getters catch the resulting exception and return their
	 * defaults.
	 */
	private static JSONObject mJson = null;
	
	public static void load(String config)
	{
		try{
			mJson = new JSONObject(config);
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public static int getInt(String key)
	{
		int r = 0;
		try{
			r = mJson.getInt(key);
		}catch(Exception e)
		{}
		return r;
	}
	
	public static MyJSONObject getJSONObject(String key)
	{
		JSONObject json = null;
		try {
			
			json = mJson.getJSONObject(key);
		} catch (Exception e) {
		}
		return json != null ? new MyJSONObject(json) : null;
	}
	
	public static String getString(String key)
	{
		String r = "";
		try{
			r = mJson.getString(key);
		}catch(Exception e)
		{}
		return r;
	}
	
}
