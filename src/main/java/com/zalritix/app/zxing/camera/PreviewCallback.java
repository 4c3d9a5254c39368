package com.zalritix.app.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands one preview frame to the handler that asked for it: message (width, height, data).
 */
public final class PreviewCallback implements Camera.PreviewCallback {

	private final CameraManager manager;
	private Handler previewHandler;
	private int previewMessage;

	PreviewCallback(CameraManager manager) {
		this.manager = manager;
	}

	public void setHandler(Handler previewHandler, int previewMessage) {
		this.previewHandler = previewHandler;
		this.previewMessage = previewMessage;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = manager.configManager.cameraResolution;
		if (!manager.oneShotPreview) {
			// Without one-shot callbacks, the continuous one is removed at the first frame, so
			// each request yields one frame.
			camera.setPreviewCallback(null);
		}
		if (previewHandler != null) {
			// arg1 and arg2 are the configured camera resolution, not values read from the frame.
			previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
			// Cleared so that frames after the first are not delivered.
			previewHandler = null;
		}
	}
}
