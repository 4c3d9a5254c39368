package com.zalritix.app.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Tells the handler that asked for focusing, 1.5 s after the focus ended, so focusing repeats.
 */
public final class AutoFocusCallback implements Camera.AutoFocusCallback {

	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	private Handler autoFocusHandler;
	private int autoFocusMessage;

	public void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
		this.autoFocusHandler = autoFocusHandler;
		this.autoFocusMessage = autoFocusMessage;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// The handler is cleared after one message, so each request yields one retry. Focusing
		// continues only while the handler asks again.
		if (autoFocusHandler != null) {
			// obj carries the focus success as a Boolean.
			autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTOFOCUS_INTERVAL_MS);
			autoFocusHandler = null;
		}
	}
}
