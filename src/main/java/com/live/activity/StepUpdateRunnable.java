/*
 * Shows the launch image for one fixed step. It changes a view, so it must run on the main thread.
 */
package com.live.activity;

// 显示当前步骤的加载图片
class StepUpdateRunnable implements Runnable {
	private final WelcomLiveTV activity;
	private final int step;

	StepUpdateRunnable(WelcomLiveTV activity, int step) {
		this.activity = activity;
		this.step = step;
	}

	@Override
	public void run() {
		activity.loadingImage.setImageResource(activity.getLaunchImageRes(step));
	}
}
