/*
 * Application that records the installed versionName at startup; screenSize and typeface are
 * shared static slots not set here.
 */
package com.live.application;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

public class MyApp extends Application {
	public static String versionName = "";
	public static int[] screenSize;
	public static Typeface typeface = Typeface.DEFAULT;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// If the lookup fails, versionName keeps its empty initial value.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
