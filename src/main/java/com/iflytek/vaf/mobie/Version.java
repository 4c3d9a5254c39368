/*
 * Holds version numbers parsed from JSON; if a field is missing, parsing stops and that field and
 * all later ones keep their previous values.
 */
package com.iflytek.vaf.mobie;

import org.json.JSONException;
import org.json.JSONObject;

public class Version
{
	public static int Major = 0;
	public static int Minor = 0;
	public static int Revision = 0;
	public static final void load(String rule)
	{
		try
		{
			JSONObject json = new JSONObject(rule);
			Major = json.getInt("Major");
			Minor = json.getInt("Minor");
			Revision = json.getInt("Revision");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
