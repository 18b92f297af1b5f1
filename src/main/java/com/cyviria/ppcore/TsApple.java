package com.cyviria.ppcore;

import android.util.Log;

public class TsApple extends AppleX {
    private native boolean nativeSetup(String url,String config);
    public TsApple(String url,String config) {
        super();
		// A failed nativeSetup (a bad url or config) throws, so no object without a native side is returned.
		synchronized (PPCore.mMutex) {
	        Log.e("PPCore TsApple", url);
	        if (!nativeSetup(url, config)) {
	        	throw new IllegalStateException("TsApple setup failed: " + url);
	        }
		}
    }
}
