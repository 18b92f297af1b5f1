/*
 * Loads an image on a new thread per call. It downloads the URL, decodes it, falls back to a
 * cached copy and then to a drawable resource, and hands the bitmap to the listener on the main
 * thread. getInstance must be called first, because it sets cacheDir.
 */
package com.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.live.data.LiveDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoader {
	// 图片缓存目录，以分隔符结尾
	public static String cacheDir;

	private static ImageLoader instance;

	private final Context context;
	private final int defaultImage;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context, int defaultImage) {
		this.context = context;
		this.defaultImage = defaultImage;
	}

	public static synchronized ImageLoader getInstance(Context context, int defaultImage) {
		Context app = context.getApplicationContext();
		// A new instance is made only when the application context changes; otherwise a different
		// defaultImage is ignored.
		if (instance == null || instance.context != app) {
			instance = new ImageLoader(app, defaultImage);
		}
		cacheDir = app.getCacheDir().getAbsolutePath() + File.separator;
		return instance;
	}

	// 后台下载图片，失败时依次使用缓存和默认图片，结果在主线程交给listener
	public void loadImage(final String name, final String url, final OnImageLoadListener listener, final boolean cache) {
		new Thread() {
			@Override
			public void run() {
				File cacheFile = new File(cacheDir + LiveDataManager.getFileName(url));
				Bitmap bitmap = null;
				byte[] data = LiveDataManager.download(url, null);
				if (data != null) {
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// Only a body that decodes is cached, so an undecodable reply never overwrites
					// a cached image.
					if (bitmap != null && cache) {
						saveFile(cacheFile, data);
					}
				}
				if (bitmap == null && cacheFile.exists()) {
					bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
				}
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImage);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoaded(result, name);
					}
				});
			}
		}.start();
	}

	private static void saveFile(File file, byte[] data) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
		} catch (IOException e) {
			// Save errors are only printed; the bitmap is still delivered.
			e.printStackTrace();
		}
	}
}
