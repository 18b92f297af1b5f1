package com.device.sdk.info;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the device maker's info SDK: the platform and version are read from android.os.Build.
 */
public class DeviceParams {
	public DeviceParams(Context context) {
	}

	public String getPlatform() {
		return Build.HARDWARE;
	}

	public String getVersion() {
		return Build.VERSION.RELEASE;
	}
}
