/*
 * Receives a loaded bitmap together with the name passed to ImageLoader.loadImage.
 */
package com.live.util;

import android.graphics.Bitmap;

public interface OnImageLoadListener {
	void onImageLoaded(Bitmap bitmap, String name);
}
