/*
 * Handler bound to the main looper, so messages sent from InitTaskThread, LoadingThread or the
 * receiver are handled on the UI thread. Each of the activity's three codes leads to a dialog or
 * to the launch.
 */
package com.live.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WelcomeInitHelper extends Handler {
	private final WelcomLiveTV activity;

	WelcomeInitHelper(WelcomLiveTV activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == activity.firstMessageCode) {
			activity.showNetworkError(activity);
		} else if (msg.what == activity.secondMessageCode) {
			// The started flag keeps a repeated secondMessageCode from starting the launch intent
			// twice.
			if (!activity.started) {
				activity.started = true;
				activity.startActivity(activity.launchIntent);
				activity.finish();
			}
		} else if (msg.what == activity.thirdMessageCode) {
			activity.showLoadFailDialog(activity);
		}
	}

	boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		return info != null && info.isConnected();
	}
}
