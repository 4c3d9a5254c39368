package com.zalritix.app.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, with its own looper and DecodeHandler.
 */
public final class DecodeThread extends Thread {

	private final CaptureActivityHandler captureHandler;
	private final Map<DecodeHintType, Object> hints;
	/**
	 * The handler is created on this thread in run(). The latch makes getHandler wait until it
	 * exists.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivityHandler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.captureHandler = captureHandler;
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// without a given list: the codes the app shows (QR) and the common 1D/2D ones
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
				? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.CODE_128)
				: EnumSet.copyOf(decodeFormats));
		if (characterSet != null) {
			// With no character set, the reader's own guess is used.
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// Possible result points go to the viewfinder while decoding.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	public Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		// prepare must come before the handler, which binds to this thread's looper.
		Looper.prepare();
		handler = new DecodeHandler(captureHandler, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
