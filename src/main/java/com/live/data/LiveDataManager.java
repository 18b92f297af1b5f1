/*
 * Holds the live list URL and the step listener, and downloads over HTTP. download fetches a body
 * and reports progress as steps 0 to 10. updateLiveFile saves the live list through a temporary
 * file. getFileName names cache files. setLiveUrl must run before updateLiveFile.
 */
package com.live.data;

import android.content.Context;

import com.live.listener.INotify;
import com.live.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LiveDataManager {
	private static INotify stepListener;
	/**
	 * volatile so a URL set on one thread is seen by the thread that downloads.
	 */
	private static volatile String liveUrl;

	public static void init(Context context, INotify listener) {
		stepListener = listener;
	}

	public static void setLiveUrl(String url) {
		liveUrl = url;
	}

	// URL路径的最后一段，不含参数
	public static String getFileName(String url) {
		int query = url.indexOf('?');
		String path = query >= 0 ? url.substring(0, query) : url;
		return path.substring(path.lastIndexOf('/') + 1);
	}

	// 下载直播列表到path，失败时保留原文件
	public static boolean updateLiveFile(Context context, String path) {
		if (liveUrl == null) {
			return false;
		}
		byte[] data = download(liveUrl, stepListener);
		if (data == null || data.length == 0) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		File tmp = new File(path + ".tmp");
		try {
			FileOutputStream fos = new FileOutputStream(tmp);
			fos.write(data);
			fos.close();
			// The rename result is returned, so false also means the new file did not replace the
			// old one.
			return tmp.renameTo(file);
		} catch (IOException e) {
			LogUtil.log("save live list failed: " + e);
			tmp.delete();
			return false;
		}
	}

	/**
	 * GETs url; the body on HTTP 200, else null. Steps 0..10 go to the listener when one is given:
	 * tenths of the body when its length is known, else 0 and 10.
	 */
	public static byte[] download(String url, INotify listener) {
		HttpURLConnection conn = null;
		try {
			int step = 0;
			if (listener != null) {
				listener.onStepChanged(step);
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A non-200 answer returns null after step 0 has already been sent.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.log(url + " answered " + conn.getResponseCode());
				return null;
			}
			long length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				// Example: with a length of 10000, the first 4096 bytes give 40960/10000 = 4, so
				// steps 1 to 4 fire in turn. 10L keeps the product in long for large bodies. An
				// unknown length (-1) skips this loop.
				while (listener != null && length > 0 && step < out.size() * 10L / length) {
					listener.onStepChanged(++step);
				}
			}
			in.close();
			// Sends a final 10 when the length was unknown or the body was shorter than announced.
			if (listener != null && step < 10) {
				listener.onStepChanged(10);
			}
			return out.toByteArray();
		} catch (IOException e) {
			LogUtil.log("download " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
