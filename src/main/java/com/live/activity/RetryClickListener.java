/*
 * Button handler that calls startInitTask on WelcomLiveTV again, ignoring which button was
 * pressed.
 */
package com.live.activity;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	private final WelcomLiveTV activity;

	RetryClickListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startInitTask();
	}
}
