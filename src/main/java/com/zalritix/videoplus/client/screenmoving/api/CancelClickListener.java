/*
 * Dialog button handler that only dismisses the dialog it is attached to.
 */
package com.zalritix.videoplus.client.screenmoving.api;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final UpgradeChecker checker;

    CancelClickListener(UpgradeChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Nothing else runs, so no download starts.
		dialog.dismiss();
	}

}
