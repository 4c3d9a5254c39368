/*
 * Signals that a download has finished by posting message code 2 to the upgrade checker's handler,
 * reached through the owning response handler.
 */
package com.zalritix.videoplus.client.screenmoving.api;

import android.os.Message;

final class InstallCallback extends HttpDownloader.DownloadCallback {

	final DownloadResponseHandler owner;

    InstallCallback(DownloadResponseHandler owner, HttpDownloader httpDownloader) {
        // The superclass is an inner class, so it needs an enclosing HttpDownloader instance.
        httpDownloader.super();
        this.owner = owner;
    }

	@Override
	public final void onComplete() {
        Message msgs = this.owner.checker.handler.obtainMessage();
        msgs.what = 2;
        msgs.sendToTarget();
	}

}
