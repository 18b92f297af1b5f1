/*
 * Loads channels from the tvlist.so file in the app's data directory into one shared instance, and
 * callers read that list as copies. A parse fills a local list first and swaps it in only when the
 * whole file was read without an IOException.
 */
package com.live.activity;

import android.content.Context;
import android.util.Pair;

import com.live.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the downloaded live list: one channel a line, as "name,url".
 */
public class LiveListParser {
	private static LiveListParser instance;

	private final List<Pair<String, String>> channels = new ArrayList<Pair<String, String>>();

	/**
	 * The context is unused; every caller gets the same instance.
	 */
	public static synchronized LiveListParser getInstance(Context context) {
		if (instance == null) {
			instance = new LiveListParser();
		}
		return instance;
	}

	public synchronized boolean parse(Context context) {
		List<Pair<String, String>> read = new ArrayList<Pair<String, String>>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("/data/data/" + context.getPackageName() + "/tvlist.so"), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				int comma = line.indexOf(',');
				if (comma < 0) {
					continue;
				}
				String name = line.substring(0, comma).trim();
				String url = line.substring(comma + 1).trim();
				if (name.length() > 0 && url.length() > 0) {
					read.add(new Pair<String, String>(name, url));
				}
			}
			reader.close();
		} catch (IOException e) {
			LogUtil.log("read live list failed: " + e);
			return false;
		}
		channels.clear();
		channels.addAll(read);
		// An empty or all-invalid file clears the channels and returns false; an IOException
		// returns earlier and leaves them unchanged.
		return !read.isEmpty();
	}

	// 频道名与播放地址
	public synchronized List<Pair<String, String>> getChannels() {
		// A copy, so callers can't change the shared list.
		return new ArrayList<Pair<String, String>>(channels);
	}
}
