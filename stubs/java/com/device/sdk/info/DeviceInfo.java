package com.device.sdk.info;

import android.os.Build;

/**
 * Stand-in for the device maker's info SDK: the product and model are read from android.os.Build.
 */
public class DeviceInfo {
	public static String getProduct() {
		return Build.PRODUCT;
	}

	public static String getModel() {
		return Build.MODEL;
	}
}
