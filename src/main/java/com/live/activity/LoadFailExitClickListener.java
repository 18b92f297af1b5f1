/*
 * Button handler that finishes WelcomLiveTV, whichever button index it is bound to.
 */
package com.live.activity;

import android.content.DialogInterface;

class LoadFailExitClickListener implements DialogInterface.OnClickListener {
	private final WelcomLiveTV activity;

	LoadFailExitClickListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
