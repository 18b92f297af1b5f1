/*
 * Cancel handler that finishes WelcomLiveTV when the dialog it is set on is cancelled.
 */
package com.live.activity;

import android.content.DialogInterface;

class LoadFailDialogListener implements DialogInterface.OnCancelListener {
	private final WelcomLiveTV activity;

	LoadFailDialogListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
