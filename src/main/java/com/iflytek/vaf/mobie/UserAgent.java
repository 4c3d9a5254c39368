/*
 * Appends version, manifest Name, device type, long device ID and extras to a user agent; null or
 * empty input starts from "VAF".
 */
package com.iflytek.vaf.mobie;

public class UserAgent
{
	public static String extras = "";

	public static String extend(String OldUA)
	{
		if (OldUA == null || OldUA.length() <= 0) OldUA = "VAF";
		String NewUA = OldUA + " VAF/" + 
				Version.Major + "." + Version.Minor + "." + Version.Revision + " (" +
				"Config=" + MyManifest.getString("Name") + "; " +
				"DeviceType=Mobile; " +
				"DeviceID=" + DeviceID.getLong() +
				extras +
				")";
		return NewUA;
	}
}
