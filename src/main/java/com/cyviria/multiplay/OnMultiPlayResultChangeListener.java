/*
 * Callback given a result string and a boolean flag with each call.
 */
package com.cyviria.multiplay;

public interface OnMultiPlayResultChangeListener {
	void onResult(String ret, boolean response);
}
