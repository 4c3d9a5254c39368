/*
 * Starts the upgrade download when its dialog button is pressed, but only if external storage is
 * mounted. It replaces the shared UpgradeChecker's progress dialog with a new horizontal one, then
 * issues an asynchronous GET for the package location and passes the checker to
 * DownloadResponseHandler. Without mounted storage it only shows a short toast.
 */
package com.zalritix.videoplus.client.screenmoving.api;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;

final class RetryClickListener implements DialogInterface.OnClickListener {

	final UpgradeChecker checker;

    RetryClickListener(UpgradeChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dialog.dismiss();
            this.checker.progressDialog = new ProgressDialog(this.checker.activity);
            // Shows the current and maximum progress values, labelled in KB.
            this.checker.progressDialog.setProgressNumberFormat("%1d KB/%2d KB");
            this.checker.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.checker.progressDialog.setTitle("正在下载");
            this.checker.progressDialog.setMessage("请稍候...");
            this.checker.progressDialog.setProgress(0);
            this.checker.progressDialog.setCancelable(false);
            this.checker.progressDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout values are in milliseconds, so 10000 is ten seconds.
            client.setTimeout(10000);
            client.setMaxRetriesAndTimeout(3, 10000);
            client.get(this.checker.upgradeInfo.packageLocation, new DownloadResponseHandler(this.checker));
            return;
        }
        Toast.makeText(this.checker.activity, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
	}

}
