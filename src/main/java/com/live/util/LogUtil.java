/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package com.live.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "LiveTV";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
