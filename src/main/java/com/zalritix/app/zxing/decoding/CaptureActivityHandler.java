package com.zalritix.app.zxing.decoding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalritix.app.zxing.camera.CameraManager;
import com.zalritix.app.zxing.view.ViewfinderResultPointCallback;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.utils.ActivityResult;
import com.zalritix.videoplus.client.screenmoving.utils.MainThreadBus;
import com.zalritix.videoplus.client.screenmoving.window.MipcaCaptureActivity;

import java.util.Vector;

/**
 * The scanner's main-thread handler: keeps frames going to the decode thread and focusing going,
 * and on a decoded code beeps/vibrates, hands the text (extra "result") on the Bus to the screen
 * that opened the scanner, under the codes that screen reads, and closes the scanner.
 */
public final class CaptureActivityHandler extends Handler {

	private static final String TAG = CaptureActivityHandler.class.getSimpleName();
	static final int DECODE = 1;
	private static final int AUTO_FOCUS = 2;
	private static final long VIBRATE_DURATION = 200L;

	public enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final MipcaCaptureActivity activity;
	public final DecodeThread decodeThread;
	public State state;

	public CaptureActivityHandler(MipcaCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(this, decodeFormats, characterSet,
				new ViewfinderResultPointCallback(activity.viewfinderView));
		decodeThread.start();
		state = State.SUCCESS;
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == AUTO_FOCUS) {
			// focusing is asked again after each focus while previewing
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			handleDecode((Result) message.obj);
		} else if (message.what == R.id.decode_failed) {
			// no code yet: the next frame
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
		}
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.viewfinderView.invalidate();
		}
	}

	private void handleDecode(Result result) {
		activity.inactivityTimer.onActivity();
		if (activity.playBeep && activity.beepPlayer != null) {
			activity.beepPlayer.start();
		}
		if (activity.vibrate) {
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(VIBRATE_DURATION);
			}
		}
		String text = result.getText();
		Log.d(TAG, "scanned by " + activity.activityName + ": " + text);
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(activity, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", text);
			data.putExtras(bundle);
			ActivityResult event;
			if ("AddFriend".equals(activity.activityName)) {
				event = new ActivityResult(AppConstants.resultCodeAddFriendScan, AppConstants.requestCodeAddFriendScan, data);
			} else if ("RelateDevice".equals(activity.activityName) || "ChoiceFavorite".equals(activity.activityName)) {
				event = new ActivityResult(AppConstants.scanRequestCode, AppConstants.scanResultCode, data);
			} else {
				// the main screen acts on any other scan (bind a TV, add a friend)
				event = new ActivityResult(AppConstants.requestCodeMainScan, AppConstants.requestCodeMainScanResult, data);
			}
			MainThreadBus.getInstance().post(event);
		}
		activity.finish();
	}
}
