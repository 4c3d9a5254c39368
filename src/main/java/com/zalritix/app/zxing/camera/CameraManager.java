package com.zalritix.app.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * The scanner's camera (a single instance): the opened camera and its state, the configuration
 * measured at the first open, the preview and focus callbacks, and the framing rectangle that the
 * viewfinder draws and the decoder reads.
 */
public final class CameraManager {

	public static int sdkInt = Build.VERSION.SDK_INT;

	private static CameraManager cameraManager;

	public Camera camera;
	public boolean initialized;
	public boolean previewing;
	// One-shot preview callbacks exist from SDK 4 on
	public final boolean oneShotPreview;
	public final CameraConfigurationManager configManager;
	public final PreviewCallback previewCallback;
	public final AutoFocusCallback autoFocusCallback;
	private Rect framingRect;
	private Rect framingRectInPreview;

	public static void init(Context context) {
		// The first context is kept and later calls change nothing. get() is null until init has
		// run.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		configManager = new CameraConfigurationManager(context);
		// On SDK 3 and below, the continuous callback is used instead, and PreviewCallback removes
		// it after the first frame.
		oneShotPreview = sdkInt > 3;
		previewCallback = new PreviewCallback(this);
		autoFocusCallback = new AutoFocusCallback();
	}

	/** Asks for one preview frame; it arrives at handler as message (width, height, data). */
	public void requestPreviewFrame(Handler handler, int message) {
		// Without an open, previewing camera nothing is requested, and the handler never gets a
		// message.
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, message);
			if (oneShotPreview) {
				camera.setOneShotPreviewCallback(previewCallback);
			} else {
				camera.setPreviewCallback(previewCallback);
			}
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, message);
			try {
				// If this throws, no AUTO_FOCUS message comes and focusing is not asked again.
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// a camera without auto focus
			}
		}
	}

	/** The centred square, 3/4 of the screen width, in which the code is to be held (screen pixels). */
	public Rect getFramingRect() {
		Point screen = configManager.screenResolution;
		if (framingRect == null && screen != null) {
			// Computed once and cached. For a 1080x1920 screen: side 810, left 135, top 555,
			// giving (135,555,945,1365).
			int side = Math.min(screen.x, screen.y) * 3 / 4;
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** The framing rectangle in the coordinates of a preview frame turned to portrait. */
	public Rect getFramingRectInPreview() {
		// Computed once, and only after both resolutions are known. Before that it is null.
		if (framingRectInPreview == null) {
			Rect rect = getFramingRect();
			Point camera = configManager.cameraResolution;
			Point screen = configManager.screenResolution;
			if (rect == null || camera == null) {
				return null;
			}
			// Copied so the cached screen rectangle stays in screen pixels.
			rect = new Rect(rect);
			// The frame is turned to portrait, so screen x scales by camera.y. For a 1280x720
			// camera and 1080x1920 screen, left 135 becomes 90 and top 555 becomes 370, with
			// integer division.
			rect.left = rect.left * camera.y / screen.x;
			rect.right = rect.right * camera.y / screen.x;
			rect.top = rect.top * camera.x / screen.y;
			rect.bottom = rect.bottom * camera.x / screen.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/** The part of a portrait frame (width x height) inside the framing rectangle. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		// Requires both resolutions to be measured. Otherwise rect is null here.
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}
}
