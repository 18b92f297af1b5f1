/*
 * Dialog button handler that opens the system wireless settings screen; WelcomLiveTV is not
 * finished and stays underneath.
 */
package com.live.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GoSettingClickListener implements DialogInterface.OnClickListener {
	private final WelcomLiveTV activity;

	GoSettingClickListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
