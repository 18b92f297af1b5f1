/*
 * Stores WelcomLiveTV's live URL in LiveDataManager before startLiveUpdate, since updateLiveFile
 * returns false while no URL is set.
 */
package com.live.activity;

import com.live.data.LiveDataManager;

class DelayedInitRunnable implements Runnable {
	private final WelcomLiveTV activity;

	DelayedInitRunnable(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LiveDataManager.setLiveUrl(activity.buildLiveUrl());
		activity.startLiveUpdate();
	}
}
