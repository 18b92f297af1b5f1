package com.cyviria.ppcore;

/**
 * The player core: loading this class loads the native core library, which holds AppleX's and
 * TsApple's natives. Every wrapper holds mMutex while it calls native code.
 */
public class PPCore {
	public static final Object mMutex = new Object();

	static {
		System.loadLibrary("ppcore");
	}
}
