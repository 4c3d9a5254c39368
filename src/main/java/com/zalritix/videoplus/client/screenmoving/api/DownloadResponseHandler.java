/*
 * Handles the response of the APK download started from UpgradeChecker's retry button. It turns
 * byte progress into KB for the shared progressDialog, checks the body's MD5 against
 * upgradeInfo.packageMd5, and hands the bytes to HttpDownloader to save as "update.apk". Every
 * failure path posts what=5 to the checker's handler, which shows the retry dialog again.
 */
package com.zalritix.videoplus.client.screenmoving.api;

import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class DownloadResponseHandler extends AsyncHttpResponseHandler {

	final UpgradeChecker checker;

    DownloadResponseHandler(UpgradeChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
		Log.i("shenlong", "onFailure");
		Message msgs = this.checker.handler.obtainMessage();
		msgs.what = 5;
		msgs.sendToTarget();
	}

	@Override
	public final void onProgress(long bytesWritten, long totalSize) {
		super.onProgress(bytesWritten, totalSize);
		// Both values are divided by 1024 to match the dialog's KB format; e.g. 1,048,576 of
		// 3,145,728 bytes shows 1024 KB/3072 KB.
		this.checker.progressDialog.setMax((int) (totalSize / 1024));
		this.checker.progressDialog.setProgress((int) (bytesWritten / 1024));
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String expectedMd5 = this.checker.upgradeInfo.packageMd5;
		// The check runs only when packageMd5 is non-blank; trimming and ignoring case let
		// uppercase hex from the server still match.
		if (expectedMd5 != null && expectedMd5.trim().length() > 0
				&& !expectedMd5.trim().equalsIgnoreCase(md5Hex(responseBody))) {
			Log.i("shenlong", "packageMd5 mismatch");
			Message msgs = this.checker.handler.obtainMessage();
			msgs.what = 5;
			msgs.sendToTarget();
			return;
		}
		if (HttpDownloader.saveBytesToCache("update.apk", responseBody, new InstallCallback(this, this.checker.fileSaver)) == 0) {
			Log.i("shenlong", "saveBytesToCache failed");
			Message msgs = this.checker.handler.obtainMessage();
			msgs.what = 5;
			msgs.sendToTarget();
		}
	}

	private static String md5Hex(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(data == null ? new byte[0] : data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking turns a negative byte such as -1 into 255 ("ff"), and 0x0a pads to "0a",
				// so a digest always gives 32 characters.
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}


}
