/*
 * Wraps PackageManager version lookups and the system install and uninstall screens, all keyed by
 * a package name.
 */
package com.live.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtil {
	public static boolean isPackageInstalled(Context context, String packageName) {
		// Installed means the version lookup did not throw NameNotFoundException.
		return getVersionCode(context, packageName) != -1;
	}

	// 已安装应用的版本号，未安装时为-1
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	public static void uninstall(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		// NEW_TASK lets a non-activity context, such as the application, start the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void install(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type makes the system open the URI with the package installer.
		intent.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
