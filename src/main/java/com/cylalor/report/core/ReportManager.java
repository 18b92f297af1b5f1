/*
 * Queues reports on one background thread and sends each one's JSON as an HTTP POST to its URL.
 * The single-thread executor runs posts one at a time, in the order report was called. Failures
 * and non-200 answers are only logged and never retried.
 */
package com.cylalor.report.core;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts reports, one after another, on a thread of its own.
 */
public class ReportManager {
	private static final String TAG = "ReportManager";
	private static ReportManager instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized ReportManager getInstance() {
		if (instance == null) {
			instance = new ReportManager();
		}
		return instance;
	}

	/**
	 * A null report is dropped before it reaches the queue.
	 */
	public void report(final ReportInfo reportInfo) {
		if (reportInfo == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				post(reportInfo);
			}
		});
	}

	private void post(ReportInfo reportInfo) {
		HttpURLConnection conn = null;
		try {
			// The length is counted in UTF-8 bytes, not chars: {"type":"播放"} is 13 chars but 17
			// bytes, since each of the two Chinese chars takes 3. A null json throws here and ends
			// in the catch.
			byte[] body = reportInfo.getJson().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(reportInfo.getUrl()).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			// getResponseCode waits for the reply; any code but 200, even 204, is logged as a
			// warning.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "report to " + reportInfo.getUrl() + " answered " + code);
			}
		} catch (Exception e) {
			Log.w(TAG, "report to " + reportInfo.getUrl() + " failed", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
