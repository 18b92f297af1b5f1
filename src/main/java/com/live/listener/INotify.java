/*
 * Listener told the current download step, 0 to 10, by LiveDataManager.download.
 */
package com.live.listener;

public interface INotify {
	void onStepChanged(int step);
}
