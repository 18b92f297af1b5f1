package com.cyviria.ppcore;

import android.util.Log;

public class TsApple extends AppleX {
    private native boolean nativeSetup(String url,String config);
    public TsApple(String url,String config) {
        super();
		// The constructor completes whatever nativeSetup returns, because its boolean result is
		// not checked.
		synchronized (PPCore.mMutex) {
	        Log.e("PPCore TsApple", url);
	        nativeSetup(url, config);
		}
    }
}
