/*
 * Polls updateDone every 100 ms, then sends secondMessageCode. It stops without sending if the
 * activity is finishing or the thread is interrupted.
 */
package com.live.activity;

// 等待直播列表更新完成后进入主界面
class LoadingThread extends Thread {
	private final WelcomLiveTV activity;

	LoadingThread(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (!activity.updateDone) {
			if (activity.isFinishing()) {
				return;
			}
			try {
				sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		activity.initHelper.sendEmptyMessage(activity.secondMessageCode);
	}
}
