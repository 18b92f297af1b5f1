/*
 * Checks connectivity off the main thread. Without a network it queues firstMessageCode on the
 * helper. In both cases it then calls startDelayedInit with the result.
 */
package com.live.activity;

class InitTaskThread extends Thread {
	private final WelcomLiveTV activity;
	private final WelcomeInitHelper initHelper;

	InitTaskThread(WelcomLiveTV activity, WelcomeInitHelper initHelper) {
		this.activity = activity;
		this.initHelper = initHelper;
	}

	@Override
	public void run() {
		boolean available = initHelper.isNetworkAvailable();
		if (!available) {
			initHelper.sendEmptyMessage(activity.firstMessageCode);
		}
		activity.startDelayedInit(available);
	}
}
