/*
 * Callback handed one string per call; the multiplay test receives a URL.
 */
package com.cyviria.multiplay;

public interface OnMultiPlayChangeListener {
	void play(String str);
}
