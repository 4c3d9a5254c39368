package com.zalritix.app.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalritix.app.zxing.camera.CameraManager;
import com.zalritix.videoplus.client.jstp.R;

import java.util.Map;

/**
 * Decodes a preview frame on the decode thread and reports decode_succeeded (with the Result) or
 * decode_failed to the activity's handler; quit ends the thread's looper.
 */
final class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();

	private final CaptureActivityHandler captureHandler;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(CaptureActivityHandler captureHandler, Map<DecodeHintType, Object> hints) {
		this.captureHandler = captureHandler;
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == CaptureActivityHandler.DECODE) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			// Ending the loop lets DecodeThread.run return, which ends the thread.
			Looper.myLooper().quit();
		}
	}

	/** The frame comes landscape (width x height luminance first); it is turned to portrait before decoding. */
	private void decode(byte[] data, int width, int height) {
		// Only the first width*height bytes (luminance) are moved. The rest stays 0 and is not
		// read by the luminance source.
		byte[] rotatedData = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Turns the frame 90° clockwise. For width 4 and height 2, (0,0) goes to index 1
				// and (0,1) to index 0.
				rotatedData[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// Swapped so that width and height describe the portrait frame, matching
		// getFramingRectInPreview.
		int tmp = width;
		width = height;
		height = tmp;

		Result rawResult = null;
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
					CameraManager.get().buildLuminanceSource(rotatedData, width, height)));
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// no code in this frame
		} catch (RuntimeException e) {
			Log.w(TAG, "decode: " + e);
		} finally {
			// Reset after every frame so state from decodeWithState does not carry into the next
			// one.
			multiFormatReader.reset();
		}

		// Exactly one reply is sent per frame, and that reply drives the next frame request.
		if (rawResult != null) {
			Log.d(TAG, "Found barcode: " + rawResult.getText());
			Message.obtain(captureHandler, R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
