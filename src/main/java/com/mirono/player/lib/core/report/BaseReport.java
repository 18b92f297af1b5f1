/*
 * Builds JSON play reports and hands each one, with a URL made from a fixed query string plus an
 * action name, to doReport. initReport must run before any report, since it fixes the base URL and
 * the screen metrics. createSession starts a new session and restarts a repeating heartbeat, and
 * reportState then sends numbered state records in that session. notifyReset stops the heartbeat,
 * and the other notify hooks are empty here for subclasses to fill.
 */
package com.mirono.player.lib.core.report;

import android.content.Context;
import android.util.DisplayMetrics;

import com.cylalor.a.a.a.c;
import com.cylalor.a.a.c.d;
import com.cylalor.report.a.a_2;
import com.google.gson.Gson;
import com.mirono.player.lib.core.interfaces.IPlayReport;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseReport implements IPlayReport {
	/**
	 * Heartbeat period in milliseconds, so after the first heartbeat, which fires at once, one
	 * follows every minute.
	 */
	private static final int TIME_PERIOD = 60000;

	/**
	 * Null until initReport runs, and every report URL is built by appending to it.
	 */
	private String mBaseUrl = null;
	private long mSessionid;
	/**
	 * Numbers the state reports within one session: createSession resets it to 0, and reportState
	 * stamps it into the payload and then increments it.
	 */
	private int mSeqno = 0;
	private String mAuthCode;
	/**
	 * The two heartbeat fields are shared by startPlayerTimer and stopPlayerTimer, and both are
	 * null while no heartbeat runs.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	private int mWidth;
	private int mHeight;
	private int mDpi;

	@Override
	public void initReport(Context context, String appVersion,
			String bossPackageName) {
		// The stamp parameter is taken now, so every later report reuses this one value until
		// initReport runs again.
		mBaseUrl = getBaseReportUrl(context, bossPackageName, appVersion);
		d.a("initReport-->mBaseUrl-->" + mBaseUrl);
		DisplayMetrics metric = context.getResources().getDisplayMetrics(); // 获取屏幕宽高数据
		mWidth = metric.widthPixels;
		mHeight = metric.heightPixels;
		mDpi = metric.densityDpi;
		d.a("initReport-->mWidth-->" + mWidth);
		d.a("initReport-->mHeight-->" + mHeight);
		d.a("initReport-->mDpi-->" + mDpi);
	}

	@Override
	public void notifyPlayAuth(String mid, String fid, String epgid,
			String cpid, String cdntype, String needcdn, String catalogCode,
			String servicetype) {

	}

	@Override
	public void notifyPrepare(String playurl) {

	}

	@Override
	public void notifyOnPrePared(int duration) {

	}

	@Override
	public void notifyStart() {

	}

	@Override
	public void notifyPause(int playtime) {

	}

	@Override
	public void notifyResume(int playtime) {

	}

	@Override
	public void notifyBufferStart(int playtime) {

	}

	@Override
	public void notifyBufferEnd(int playtime) {

	}

	@Override
	public void notifySeek(int playtime, int drag) {

	}

	@Override
	public void notifyStop(int playtime) {

	}

	@Override
	public void notifyCompletion(int playtime) {

	}

	@Override
	public void notifyError(int playtime) {

	}

	@Override
	public void notifyReset() {
		// Only the heartbeat stops; the session id, auth code and sequence number stay as they
		// are.
		stopPlayerTimer();
	}

	@Override
	public void notifyRelease() {

	}

	/**
	 * The caller fills the content fields of reportModel, and this adds the session id, screen
	 * size, dpi and auth code before sending it under the subclass's session action.
	 */
	protected void createSession(String authcode,
			ReportModel.Player reportModel) {
		mSessionid = createSessionId();
		this.mSeqno = 0;
		mAuthCode = authcode;
		d.a("createSession-->mSessionid-->" + mSessionid);
		d.a("createSession-->mSeqno-->" + mSeqno);
		d.a("createSession-->mAuthCode-->" + mAuthCode);
		String action = getSessionAction();
		d.a("createSession-->action-->" + action);
		String url = getActionReportBaseUrl(mBaseUrl, action);
		ReportModel report = new ReportModel();
		report.setType(action);
		report.setName("player");
		reportModel.setSessionid(mSessionid + "");
		reportModel.setWidth(mWidth + "");
		reportModel.setHeight(mHeight + "");
		reportModel.setDpi(mDpi + "");
		reportModel.setAuthcode(mAuthCode);
		report.setPlayer(reportModel);
		String jsonStr = new Gson().toJson(report);
		doReport(url, jsonStr);
		// Stop comes before start because startPlayerTimer schedules nothing while a task exists;
		// this gives a fresh timer whose first heartbeat, sent at once, carries the new session
		// id.
		stopPlayerTimer();
		startPlayerTimer();
	}

	/**
	 * Runs on the Timer's background thread, and heartbeats carry no seqno and do not advance it.
	 */
	final void reportHeartbeat() {
		String action = getHeartBeatAction();
		String url = getActionReportBaseUrl(mBaseUrl, action);
		ReportModel report = new ReportModel();
		report.setType(action);
		report.setName("player");
		ReportModel.Player reportModel = new ReportModel.Player();
		reportModel.setSessionid(mSessionid + "");
		reportModel.setAuthcode(mAuthCode);
		reportModel.setPlaytime(getCurrentTime());
		report.setPlayer(reportModel);
		String jsonStr = new Gson().toJson(report);
		d.a("reportHeartbeat-->url-->" + url);
		d.a("reportHeartbeat-->jsonStr-->" + jsonStr);
		doReport(url, jsonStr);
	}

	protected void reportState(ReportModel.Player reportModel) {
		String action = getPlayState();
		d.a("reportState-->action-->" + action);
		String url = getActionReportBaseUrl(mBaseUrl, action);
		ReportModel report = new ReportModel();
		report.setType(action);
		report.setName("player");
		reportModel.setSessionid(mSessionid + "");
		reportModel.setSeqno(mSeqno + "");
		reportModel.setAuthcode(mAuthCode);
		// The playtime sent is the current Unix time in seconds, replacing any value the caller
		// set.
		reportModel.setPlaytime(getCurrentTime());
		report.setPlayer(reportModel);
		String jsonStr = new Gson().toJson(report);
		d.a("reportState-->url-->" + url);
		d.a("reportState-->jsonStr-->" + jsonStr);
		// The value is already in jsonStr, so a session's first two states carry "0" and then "1".
		mSeqno = mSeqno + 1;
		doReport(url, jsonStr);
	}

	private String getBaseReportUrl(Context context, String bossPackageName,
			String appVersion) {
		String bossrl = c.a().d().b();
		String packagename = "packagename=" + context.getPackageName();
		String appid = "appid=" + bossPackageName;
		String version = "appversion=" + appVersion;
		String stamp = "stamp=" + System.currentTimeMillis();
		String launcherVersion = "version=" + getReportVersion();
		// Yields the string from c.a().d().b() followed by packagename, appid, appversion, stamp
		// and version parameters, each joined with "&".
		return bossrl + "&" + packagename
				+ "&" + appid + "&" + version + "&" + stamp + "&"
				+ launcherVersion;
	}

	private String getActionReportBaseUrl(String baseUrl, String action) {
		return baseUrl + "&action=" + action;
	}

	public abstract String getSessionAction();

	public abstract String getHeartBeatAction();

	public abstract String getPlayState();

	public abstract String getReportVersion();

	private long createSessionId() {
		StringBuffer b = new StringBuffer();
		b.append(System.currentTimeMillis() + "");
		b.append("" + new Random().nextInt(10000000));
		b.append(c.a().c().b());
		// Hashes the current milliseconds, a random int below 10000000 and the string from
		// c.a().c().b(), so the id is an int widened to long and may be negative.
		return b.toString().hashCode();
	}

	private String getCurrentTime() {
		// Integer division drops the fraction, so 1700000000999 ms becomes "1700000000".
		return System.currentTimeMillis() / 1000 + "";
	}

	private void doReport(String url, String jsonStr) {
		a_2.a().a(url, jsonStr);
	}

	private void startPlayerTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					reportHeartbeat();
				}
			};
			// A delay of 0 sends the first heartbeat immediately, and the check above keeps at
			// most one task on the timer.
			mTimer.schedule(mTimerTask, 0, TIME_PERIOD);
		}
	}

	private void stopPlayerTimer() {
		if (mTimer != null) {
			// A cancelled Timer drops its tasks and cannot be reused, so it is cleared for
			// startPlayerTimer to create a new one.
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * toString returns the numeric code rather than the constant name, so SEEK.toString() gives
	 * "9".
	 */
	public enum PlayStateType {
		ERROR("1"), PREPARE("2"), PLAYSTART("3"), PLAYSTOP("4"), PAUSE("5"), RESUME(
				"6"), BUFFERSTART("7"), BUFFEREND("8"), SEEK("9"), STOP("10");

		private String type = "0";

		private PlayStateType(String type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return type;
		}

	}

	public enum SessionType {
		// 0-第一次开始，1-频道切换，2-时移开始
		FIRST_START("0"), CHANNEL_SWITCH("1"), TIME_SHIFT("2");

		private String type = "0";

		/**
		 * As with PlayStateType, toString yields the code, such as "1" for CHANNEL_SWITCH.
		 */
		private SessionType(String type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return type;
		}
	}

}
