/*
 * Started service that passes the ReportInfo parcel from each start intent to the shared
 * ReportManager singleton; it cannot be bound, since onBind returns null.
 */
package com.cylalor.report.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cylalor.report.core.ReportInfo;
import com.cylalor.report.core.ReportManager;

public class ReportMessageService extends Service {

	private ReportManager reportManager = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		reportManager = ReportManager.getInstance();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// An intent without the extra yields null, which is handed to report as it is.
			ReportInfo reportInfo = intent.getParcelableExtra("reportInfo");
			if(reportManager!=null)
				reportManager.report(reportInfo);
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
