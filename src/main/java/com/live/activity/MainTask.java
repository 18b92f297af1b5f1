/*
 * An IntentService that runs one of two jobs on its worker thread, picked by the "intent_msg"
 * extra: an app update check, or a refresh of the live channel list followed by a parse. Each
 * outcome is reported only by broadcast. After a successful update check, the version, URL and
 * file list are stored in static fields before the broadcast is sent, so receivers can read them.
 */
package com.live.activity;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.res.Resources;

import com.live.application.MyApp;
import com.live.livetv.R;

/**
 * 主线任务service
 */
public class MainTask extends IntentService {
	/**
	 * Created on the first intent and reused for later intents while the service instance lives.
	 */
	private com.live.update.UpdateChecker updater;
	public static String updateVersion = "";
	public static String updateUrl = "";
	/**
	 * Null until the first successful update check.
	 */
	public static String[] updateFiles;

	public MainTask() {
		super("main_task");
	}

	@Override
	@SuppressLint("SdCardPath")
	protected void onHandleIntent(Intent intent) {
		if (updater == null) {
			updater = new com.live.update.UpdateChecker();
		}

		String msg = intent.getStringExtra("intent_msg");

		// A missing or unknown message is ignored without any broadcast.
		if ("update_apk".equals(msg)) {
			checkApkUpdate(intent.getBooleanExtra("is_user_check", false));
		} else if ("update_live".equals(msg)) {
			updateLive("/data/data/"+intent.getStringExtra("packageName")+"/tvlist.so");
		}
	}

	private void updateLive(String name) {
		// The success broadcast needs both the file update and the parse to succeed; if the update
		// works but parsing fails, no broadcast is sent.
		if (com.live.data.LiveDataManager.updateLiveFile(this, name)) {

			LiveListParser parser = LiveListParser.getInstance(this);
			if (parser.parse(getApplicationContext())
					) {
				Intent intent = new Intent("com.hd.livetv.LIVE_UPDATE_ACTION");
				sendBroadcast(intent);
			}
		} else {
			sendBroadcast(new Intent("com.hd.livetv.LIVE_UPDATE_FAIL_ACTION"));
		}
	}

	// 软件更新检查
	private void checkApkUpdate(boolean isCalledByUser) {
		// A result of 0 counts as an available update; other codes are failures and are mapped to
		// messages in sendUpdateFailure.
		int res = updater.checkUpdate("http://update.media-host.example:10086/update/index.php?product=" + "HDlive" + "&version=", MyApp.versionName);

		if (res == 0) {
			updateVersion = updater.getUpdateInfo().getVersion();
			updateUrl = updater.getUpdateInfo().getUrl();
			updateFiles = updater.getUpdateFiles();
			Intent intent = new Intent("com.hd.livetv.APK_HAS_UPDATE_ACTION");
			sendBroadcast(intent);
		} else if (isCalledByUser) {
			sendUpdateFailure(res);
		}
	}

	private void sendUpdateFailure(int res) {
		Intent intent = new Intent("com.hd.livetv.CHECK_UPDATE_FAIL_ACTION");
		Resources resources = getResources();

		// Only -2 and -3 get their own text; -1 and any other code, say -7, share the generic
		// failure text.
		if (res == -2) {
			intent.putExtra("update_info",
					resources.getString(R.string.update_empty_message_title));
		} else if (res == -3) {
			intent.putExtra("update_info",
					resources.getString(R.string.update_no_message_title));
		} else if (res == -1) {
			intent.putExtra("update_info",
					resources.getString(R.string.update_failed_message_title));
		} else {
			intent.putExtra("update_info",
					resources.getString(R.string.update_failed_message_title));
		}

		sendBroadcast(intent);
	}
}
