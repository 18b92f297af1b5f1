/*
 * Button handler that finishes WelcomLiveTV, ignoring which button was pressed.
 */
package com.live.activity;

import android.content.DialogInterface;

class NetworkErrorExitClickListener implements DialogInterface.OnClickListener {
	private final WelcomLiveTV activity;

	NetworkErrorExitClickListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
