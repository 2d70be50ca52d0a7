/*
 * Holds an ad's info, start time and result callback until the app returns to the foreground, then
 * runs ForegroundRetryTask with itself.
 */
package com.ss.android.downloadlib.control;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.socialbase.downloader.common.AppStatusManager;

/**
 * Waits for the next return to the foreground, then runs the retry once.
 */
class ForegroundSwitchListener implements AppStatusManager.AppStatusChangeListener {
	final AdDownloadInfo info;
	final long startTime;
	final ResultCallback callback;

	ForegroundSwitchListener(AdDownloadInfo info, long startTime, ResultCallback callback) {
		this.info = info;
		this.startTime = startTime;
		this.callback = callback;
	}

	@Override
	public void onAppForeground() {
		// Unregistering before the retry keeps a later foreground switch from running it again.
		AppStatusManager.getInstance().unregisterAppSwitchListener(this);
		new ForegroundRetryTask(this).run();
	}

	@Override
	public void onAppBackground() {
	}
}
