package com.zalritix.app.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * What the scanner measured about the camera and screen (filled at the first open), and the
 * parsing of the camera's preview-size and zoom lists.
 */
public final class CameraConfigurationManager {

	public static final String TAG = CameraConfigurationManager.class.getSimpleName();
	private static final Pattern COMMA = Pattern.compile(",");

	public int previewFormat;
	public String previewFormatString;
	public final Context context;
	public Point screenResolution;
	public Point cameraResolution;

	CameraConfigurationManager(Context context) {
		this.context = context;
	}

	/** The listed size ("WxH,WxH,...") closest in area difference to the (landscape) screen. */
	public static Point findPreviewSize(String previewSizeValues, Point screenResolution) {
		int bestX = 0;
		int bestY = 0;
		int diff = Integer.MAX_VALUE;
		for (String previewSize : COMMA.split(previewSizeValues)) {
			previewSize = previewSize.trim();
			int x = previewSize.indexOf('x');
			if (x < 0) {
				Log.w(TAG, "Bad preview-size: " + previewSize);
				continue;
			}
			int newX;
			int newY;
			try {
				newX = Integer.parseInt(previewSize.substring(0, x));
				newY = Integer.parseInt(previewSize.substring(x + 1));
			} catch (NumberFormatException e) {
				Log.w(TAG, "Bad preview-size: " + previewSize);
				continue;
			}
			int newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y);
			// An exact match ends the search at once.
			if (newDiff == 0) {
				bestX = newX;
				bestY = newY;
				break;
			} else if (newDiff < diff) {
				bestX = newX;
				bestY = newY;
				diff = newDiff;
			}
		}
		if (bestX > 0 && bestY > 0) {
			return new Point(bestX, bestY);
		}
		return null;
	}

	/** The listed zoom value (decimal, e.g. "1.5,2.0") nearest to tenDesiredZoom, in tenths. */
	public static int findZoomValue(String stringValues, int tenDesiredZoom) {
		// Starting from 0, a listed value wins only if it is nearer than 0. For desired 27 and
		// "1.0,2.5,3.0" (10, 25, 30), the result is 25.
		int tenBestValue = 0;
		for (String stringValue : COMMA.split(stringValues)) {
			double value;
			try {
				value = Double.parseDouble(stringValue.trim());
			} catch (NumberFormatException e) {
				// One unparsable entry aborts the search and returns the desired value unchanged.
				return tenDesiredZoom;
			}
			// Truncated, so "1.25" becomes 12.
			int tenValue = (int) (10.0 * value);
			if (Math.abs(tenDesiredZoom - tenValue) < Math.abs(tenDesiredZoom - tenBestValue)) {
				tenBestValue = tenValue;
			}
		}
		return tenBestValue;
	}
}
