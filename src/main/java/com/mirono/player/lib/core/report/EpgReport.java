/*
 * Turns player lifecycle callbacks into BaseReport sessions and state reports. notifyPlayAuth must
 * come before notifyPrepare, because it stores the content ids that notifyPrepare puts into the
 * session record. notifyPrepare parses the play URL, opens a session, then reports PREPARE and
 * BUFFERSTART. Each later callback sends one state report, and the overrides at the end supply the
 * action names and version that BaseReport puts in URLs and payloads.
 */
package com.mirono.player.lib.core.report;

import com.cylalor.a.a.a.b_2;

public class EpgReport extends BaseReport {
	/**
	 * Used both as the action URL parameter and as the report type.
	 */
	private static final String ACTION_STATE = "player_change_state";
	private static final String ACTION_SESSION = "player_create_sess";

	private String mMid;
	private String mFid;
	private String mEpgid;
	private String mCpid;
	private String mCdnType;

	/**
	 * Seconds, set in notifyOnPrePared and sent as restime by notifyStart; it stays 0 if start
	 * comes first.
	 */
	private int mDuration;

	@Override
	public void notifyPlayAuth(String mid, String fid, String epgid,
			String cpid, String cdntype, String needcdn, String catalogCode,
			String servicetype) {
		this.mMid = mid;
		this.mFid = fid;
		this.mEpgid = epgid;
		this.mCpid = cpid;
		this.mCdnType = cdntype;
		// BaseReport's version of this hook has an empty body.
		super.notifyPlayAuth(mid, fid, epgid, cpid, cdntype, needcdn,
				catalogCode, servicetype);
	}

	@Override
	public void notifyPrepare(String playurl) {
		// After b() runs on the parser, a().f() gives the reported url and a().a() the auth code.
		b_2 bParser = new b_2(playurl);
		bParser.b();
		String url = bParser.a().f();
		String authcode = bParser.a().a();
		ReportModel.Player reportModel = new ReportModel.Player();
		reportModel.setMovfid(mFid);
		reportModel.setMovmid(mMid);
		reportModel.setEpgid(mEpgid);
		reportModel.setUrl(url);
		// Gives "0" only for an exactly empty cdn type; null or any other value gives "1".
		reportModel.setParty3("".equals(mCdnType) ? "0" : "1");
		reportModel.setCpid(mCpid);
		// The session comes first so that the PREPARE and BUFFERSTART reports below carry the new
		// session id with seqno 0 and 1.
		createSession(authcode, reportModel);

		ReportModel.Player reportModel1 = new ReportModel.Player();
		reportModel1.setState(PlayStateType.PREPARE.toString());
		reportModel1.setPlaytime("0");
		reportState(reportModel1);

		ReportModel.Player reportModel2 = new ReportModel.Player();
		reportModel2.setState(PlayStateType.BUFFERSTART.toString());
		reportModel2.setPlaytime("0");
		reportState(reportModel2);
		super.notifyPrepare(playurl);
	}

	@Override
	public void notifyOnPrePared(int duration) {
		// Milliseconds to whole seconds, so 125500 becomes 125.
		this.mDuration = duration / 1000;
		ReportModel.Player reportModel2 = new ReportModel.Player();
		reportModel2.setState(PlayStateType.BUFFEREND.toString());
		reportModel2.setPlaytime("0");
		reportState(reportModel2);
		super.notifyOnPrePared(duration);
	}

	@Override
	public void notifyStart() {
		ReportModel.Player reportModel1 = new ReportModel.Player();
		reportModel1.setState(PlayStateType.PLAYSTART.toString());
		reportModel1.setPlaytime("0");
		reportModel1.setRestime(this.mDuration + "");
		reportState(reportModel1);
		super.notifyStart();
	}

	@Override
	public void notifyBufferStart(int playtime) {
		ReportModel.Player reportModel1 = new ReportModel.Player();
		// Mid-play buffering uses the same BUFFERSTART code that notifyPrepare sends.
		reportModel1.setState(PlayStateType.BUFFERSTART.toString());
		reportModel1.setPlaytime(playtime / 1000 + "");
		reportState(reportModel1);
		super.notifyBufferStart(playtime);
	}

	@Override
	public void notifyBufferEnd(int playtime) {
		ReportModel.Player reportModel1 = new ReportModel.Player();
		reportModel1.setState(PlayStateType.BUFFEREND.toString());
		reportModel1.setPlaytime(playtime / 1000 + "");
		reportState(reportModel1);
		super.notifyBufferEnd(playtime);
	}

	@Override
	public void notifyError(int playtime) {
		ReportModel.Player reportModel1 = new ReportModel.Player();
		reportModel1.setState(PlayStateType.ERROR.toString());
		reportModel1.setPlaytime(playtime / 1000 + "");
		reportState(reportModel1);
		super.notifyError(playtime);
	}

	@Override
	public void notifyPause(int playtime) {
		ReportModel.Player reportModel1 = new ReportModel.Player();
		reportModel1.setState(PlayStateType.PAUSE.toString());
		reportModel1.setPlaytime(playtime / 1000 + "");
		reportState(reportModel1);
		super.notifyPause(playtime);
	}

	@Override
	public void notifyResume(int playtime) {
		ReportModel.Player reportModel1 = new ReportModel.Player();
		reportModel1.setState(PlayStateType.RESUME.toString());
		reportModel1.setPlaytime(playtime / 1000 + "");
		reportState(reportModel1);
		super.notifyResume(playtime);
	}

	@Override
	public void notifySeek(int oldPlayTime, int newPlaytime) {
		ReportModel.Player reportModel1 = new ReportModel.Player();
		reportModel1.setState(PlayStateType.SEEK.toString());
		reportModel1.setPlaytime(oldPlayTime / 1000 + "");
		reportModel1.setSeekstart(oldPlayTime / 1000 + "");
		reportModel1.setSeekstop(newPlaytime / 1000 + "");
		reportState(reportModel1);
		super.notifySeek(oldPlayTime, newPlaytime);
	}

	@Override
	public void notifyStop(int playtime) {
		ReportModel.Player reportModel1 = new ReportModel.Player();
		reportModel1.setState(PlayStateType.PLAYSTOP.toString());
		reportModel1.setPlaytime(playtime / 1000 + "");
		reportState(reportModel1);
		super.notifyStop(playtime);
	}

	@Override
	public void notifyCompletion(int playtime) {
		ReportModel.Player reportModel1 = new ReportModel.Player();
		// Completion shares PLAYSTOP, code "4", with notifyStop.
		reportModel1.setState(PlayStateType.PLAYSTOP.toString());
		reportModel1.setPlaytime(playtime / 1000 + "");
		reportState(reportModel1);
		super.notifyCompletion(playtime);
	}

	@Override
	public String getSessionAction() {
		return ACTION_SESSION;
	}

	@Override
	public String getPlayState() {
		return ACTION_STATE;
	}

	@Override
	public String getReportVersion() {
		// Sent as the version parameter of the base URL, which is built once in initReport.
		return "3.1";
	}

	@Override
	public String getHeartBeatAction() {
		return "player_heartbeat";
	}

}
