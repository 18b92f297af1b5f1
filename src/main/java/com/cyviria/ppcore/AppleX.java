/*
 * Base wrapper over a native player context whose handle the native side keeps in mNativeContext.
 * Each public method locks PPCore.mMutex before its native call. prepare returns null when
 * nativePrepare reports 0, and otherwise returns an Apple2 built from the context value.
 */
package com.cyviria.ppcore;

public class AppleX {
	// Accessed by native methods
	private int mNativeContext;

	private native int nativePrepare();

	private native void nativeStop();

	private native void nativeSeek(int position);

	private native int nativeGetDuration();

	private native void nativeRelease();

	private static native void nativeInit();

	private native void nativeCleanUp();

	public Apple2 prepare(){
		synchronized (PPCore.mMutex) {
	    	if(nativePrepare()==0){
	    		return null;
	    	}
	    	// The Apple2 receives the mNativeContext value as it stands after nativePrepare
	    	// returns.
	    	return new Apple2(this.mNativeContext);
		}
	}

	public void stop(){
		synchronized (PPCore.mMutex) {
			nativeStop();	
		}
	}

	public void seek(int position){
		synchronized (PPCore.mMutex) {
			nativeSeek(position);
		}
	}

	public int getDuration() {
		synchronized (PPCore.mMutex) {
			return nativeGetDuration();
		}
	}

	public void release(){
		synchronized (PPCore.mMutex) {
			nativeRelease();
		}
	}

	public void cleanUp(){
		synchronized (PPCore.mMutex) {
			nativeCleanUp();
		}
	}

    @Override
    public void finalize()    
    {
    	// Garbage collection also reaches nativeRelease, still under the shared lock.
    	release();
    }
}
