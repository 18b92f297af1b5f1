/*
 * Gives static access to the "livetv_settings" preferences. They are opened once per application
 * context and reused. Every getter and setter goes through prepare, so calling prepare first is
 * not required. Also clears cache files and the separate "data" preferences.
 */
package com.live.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class PreferenceUtil {
	private static final String NAME = "livetv_settings";
	private static final String KEY_VERSION = "version";
	private static final String KEY_COPY_FLAG = "copy_flag";

	private static Context appContext;
	private static SharedPreferences preferences;

	// 打开配置文件，之后的调用都使用它
	public static void prepare(Context context) {
		Context app = context.getApplicationContext();
		// Compared by identity; only a different application context reopens the preferences.
		if (app != appContext) {
			appContext = app;
			preferences = app.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}
	}

	private static SharedPreferences open(Context context) {
		prepare(context);
		return preferences;
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return open(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously before returning.
		open(context).edit().putBoolean(key, value).commit();
	}

	public static String getSavedVersion(Context context) {
		return open(context).getString(KEY_VERSION, "");
	}

	public static void saveVersion(Context context, String version) {
		open(context).edit().putString(KEY_VERSION, version).commit();
	}

	public static String getCopyFlag(Context context) {
		return open(context).getString(KEY_COPY_FLAG, "");
	}

	// 删除缓存目录中的文件（ImageLoader缓存的图片）
	public static void clearCachedData(Context context) {
		// listFiles returns null when the directory can't be read, hence the check.
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				// Only top-level files are deleted; subdirectories and their contents stay.
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	// 清除记录启动次数的"data"配置
	public static void clearSavedState(Context context) {
		context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
