package com.elvatro.framework.net;

import android.util.Log;

/**
 * Formats a 32-bit value held in a long as a dotted quad, with the most significant byte first.
 */
public class IpAddressFormatter {
	protected static final String TAG = IpAddressFormatter.class
			.getSimpleName();

	public static String format(long imask){
		
		Log.d(TAG, "intToString() start");
		
		StringBuffer sbuf = new StringBuffer("");
		sbuf.append(String.valueOf((imask&0xFFFFFFFFL)>>>24));
		sbuf.append(".");
		sbuf.append(String.valueOf((imask&0xFFFFFFL)>>>16));
		sbuf.append(".");
		sbuf.append(String.valueOf((imask&0xFFFFL)>>>8));
		sbuf.append(".");
		sbuf.append(String.valueOf(imask&0xFFL));
		
		Log.d(TAG, "intToString() end");
		return sbuf.toString();
	}
}
