/*
 * Routes four broadcast actions to WelcomLiveTV. A finished live update sets updateDone, which
 * LoadingThread waits on. A failed update queues thirdMessageCode. The two update-check results
 * show toasts. Other actions are ignored.
 */
package com.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class UpdateReceiver extends BroadcastReceiver {
	private final WelcomLiveTV activity;

	UpdateReceiver(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.hd.livetv.LIVE_UPDATE_ACTION".equals(action)) {
			activity.updateDone = true;
		} else if ("com.hd.livetv.LIVE_UPDATE_FAIL_ACTION".equals(action)) {
			activity.initHelper.sendEmptyMessage(activity.thirdMessageCode);
		} else if ("com.hd.livetv.APK_HAS_UPDATE_ACTION".equals(action)) {
			// The version and URL are read from MainTask's static fields as they stand when the
			// broadcast arrives; the URL is then opened with ACTION_VIEW.
			Toast.makeText(activity, "发现新版本 " + MainTask.updateVersion + "，开始下载.", Toast.LENGTH_LONG).show();
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainTask.updateUrl)));
		} else if ("com.hd.livetv.CHECK_UPDATE_FAIL_ACTION".equals(action)) {
			Toast.makeText(activity, intent.getStringExtra("update_info"), Toast.LENGTH_LONG).show();
		}
	}
}
