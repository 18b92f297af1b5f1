/*
 * Dialog button handler that calls startApkUpdateCheck on WelcomLiveTV, whichever button index was
 * pressed.
 */
package com.live.activity;

import android.content.DialogInterface;

class CheckUpdateClickListener implements DialogInterface.OnClickListener {
	private final WelcomLiveTV activity;

	CheckUpdateClickListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startApkUpdateCheck();
	}
}
