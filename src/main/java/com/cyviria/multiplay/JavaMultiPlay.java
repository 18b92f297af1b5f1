/*
 * Java front for the multi_play native library. Each capitalized public method takes the
 * PPCore.mMutex lock and calls its native counterpart, so these calls are serialized with AppleX,
 * which uses the same lock. The private static onJniCallback and onJniOnResult have no Java
 * callers in this class; they forward strings to listeners held in static fields. RegisterCallback
 * and RegisterOnResult pass true to the native registration methods, and their Un- counterparts
 * pass false.
 */
package com.cyviria.multiplay;

import com.cyviria.ppcore.PPCore;

public class JavaMultiPlay {
	private static final String TAG = "MultiPlay";

	/**
	 * With no listener set, the string is dropped.
	 */
	private static void onJniOnResult(String ret, boolean response){
		if (onMultiPlayResultChangeListener != null) {
			onMultiPlayResultChangeListener.onResult(ret, response);
		}
	}

	private static void onJniCallback(String str){
		if (onMutiPlayChangeListener != null) {
			onMutiPlayChangeListener.play(str);
		}
	}

	/**
	 * Static, so a setter called on any instance replaces the listener for all of them; the last
	 * one set wins.
	 */
	private static OnMultiPlayChangeListener onMutiPlayChangeListener;

	public void setOnMutiPlayChangeListener(OnMultiPlayChangeListener l) {
		onMutiPlayChangeListener = l;
	}

	private static OnMultiPlayResultChangeListener onMultiPlayResultChangeListener;

	public void setOnMultiPlayResultChangeListener(OnMultiPlayResultChangeListener l) {
		onMultiPlayResultChangeListener = l;
	}

	/**
	 * Empty body; calling it still triggers class initialization, which runs the static block that
	 * loads the libraries.
	 */
	public static void loadLib() {
	}

	public boolean AddUrl(String url, int first, int index) {
		synchronized (PPCore.mMutex) {
			return addUrl(url, first, index);
		}
	}

	public void Click() {
		synchronized (PPCore.mMutex) {
			click();
		}
	}

	public int GetCurBufPer() {
		synchronized (PPCore.mMutex) {
			return getCurBufPer();
		}
	}

	public int GetCurDuration() {
		synchronized (PPCore.mMutex) {
			return getCurDuration();
		}
	}

	public int GetCurRate() {
		synchronized (PPCore.mMutex) {
			return getCurRate();
		}
	}

	public String GetPreResult() {
		synchronized (PPCore.mMutex) {
			return getPreResult();
		}
	}

	public String GetResult() {
		synchronized (PPCore.mMutex) {
			return getResult();
		}
	}

	public boolean IsPreStop() {
		synchronized (PPCore.mMutex) {
			return isPreStop();
		}
	}

	public boolean IsReSelectionFinish() {
		synchronized (PPCore.mMutex) {
			return isReSelectionFinish();
		}
	}

	public boolean RePlay() {
		synchronized (PPCore.mMutex) {
			return rePlay();
		}
	}

	public boolean SetReSelection() {
		synchronized (PPCore.mMutex) {
			return setReSelection();
		}
	}

	public boolean StopReSelection() {
		synchronized (PPCore.mMutex) {
			return stopReSelection();
		}
	}
	
	public void RegisterCallback() {
		synchronized (PPCore.mMutex) {
			registerCallback(true);
		}
	}
	public void RegisterOnResult() {
		synchronized (PPCore.mMutex) {
			registerOnResult(true);
		}
	}

	public void Play() {
		synchronized (PPCore.mMutex) {
			play();
		}
	}

	public void SetConfig(String str) {
		synchronized (PPCore.mMutex) {
			setConfig(str);
		}
	}

	/**
	 * The eight ints go to native code in this order, and isReset is an int rather than a boolean.
	 */
	public void SetParams(int roundTimes, int preBufTime, int preBufSize, int downSpeedLimit, int urlNumPerSelect, int preMaxTime, int selRatio, int isReset) {
		synchronized (PPCore.mMutex) {
			setParams(roundTimes, preBufTime, preBufSize, downSpeedLimit, urlNumPerSelect, preMaxTime, selRatio, isReset);
		}
	}

	public void Start() {
		synchronized (PPCore.mMutex) {
			start();
		}
	}

	public void Stop() {
		synchronized (PPCore.mMutex) {
			stop();
		}
	}

	public void StopPre() {
		synchronized (PPCore.mMutex) {
			stopPre();
		}
	}

	public void UnRegisterCallback() {
		synchronized (PPCore.mMutex) {
			registerCallback(false);
		}
	}
	public void UnRegisterOnResult() {
		synchronized (PPCore.mMutex) {
			registerOnResult(false);
		}
	}

	/**
	 * Lazy creation with no locking: threads racing here may each build an instance, though the
	 * static listeners are shared either way.
	 */
	public static JavaMultiPlay getInstance() {
		if (instance == null) {
			instance = new JavaMultiPlay();
		}
		return instance;
	}

	private static JavaMultiPlay instance = null;



	private native int getCurBufPer();

	private native int getCurDuration();

	private native int getCurRate();

	private native void start();

	private native void play();

	private native void setConfig(String config);

	private native void setParams(int roundTimes, int preBufTime, int preBufSize, int downSpeedLimit, int urlNumPerSelect, int preMaxTime, int selRatio, int isReset);

	private native void stop();

	private native void stopPre();

	private native String getResult();

	private native String getPreResult();

	private native boolean isReSelectionFinish();

	private native boolean rePlay();

	private native boolean setReSelection();

	private native boolean stopReSelection();

	private native boolean isPreStop();

	private native boolean addUrl(String strUrl, int isFirst, int index);

	private native void click();
	
	private native void registerCallback(boolean register);

	private native void registerOnResult(boolean register);

	/**
	 * Unlike the capitalized methods, init and delete are not wrapped in PPCore.mMutex, so callers
	 * get no locking from this class for them.
	 */
	public native void init(Object thiz);

	public native void delete();

	static {
		// ts_encoder is loaded before multi_play; if either load throws, class initialization
		// fails and no member of the class can be used.
		System.loadLibrary("ts_encoder");
		System.loadLibrary("multi_play");
	}
}
