package com.cyviria.ppcore;

/**
 * The prepared handle that AppleX.prepare returns, made from the native context.
 */
public class Apple2 {
	private final int mNativeContext;

	public Apple2(int nativeContext) {
		mNativeContext = nativeContext;
	}
}
