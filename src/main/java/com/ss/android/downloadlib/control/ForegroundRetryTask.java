/*
 * Runs against the info, startTime and callback held by a ForegroundSwitchListener. It acts only
 * when the package is not installed or the open-app timeout has not yet passed. Past the interval
 * limit, it reports one event and stops. Otherwise it marks the info resumable, reports another
 * event, calls back true and restarts the AdTimerHelper retry chain at full attempts.
 */
package com.ss.android.downloadlib.control;

import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.db.AdEventReporter;
import com.ss.android.downloadlib.deeplink.JsonUtils;

/**
 * 前台重试的任务
 */
class ForegroundRetryTask implements Runnable {
	private static short[] encoded = {-23148, -23147, -23147, -23168, -23140, -23143, -23138, -23141, -23121, -23148, -23147,
			-23140, -23151, -23159, -23121, -23164, -23143, -23139, -23147, -23137, -23163, -23164, -24206, -24205,
			-24205, -24218, -24198, -24193, -24200, -24195, -24247, -24206, -24205, -24198, -24201, -24209, -24247,
			-24193, -24200, -24224, -24199, -24195, -24205};

	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; ++index) {
			chars[index] = (char) (encoded[start + index] ^ key);
		}
		return new String(chars);
	}

	final ForegroundSwitchListener listener;

	ForegroundRetryTask(ForegroundSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		boolean installed = JsonUtils.isAppInstalled(AdDownloadManager.getContext(), listener.info.getPackageName());
		long openAppTimeout = AdTimerHelper.getTimeoutMillis(listener.info);
		// Example with a 3000 ms timeout: started 2000 ms ago, it proceeds; installed and started
		// 4000 ms ago, it does nothing at all.
		if (!installed || openAppTimeout >= System.currentTimeMillis() - listener.startTime) {
			long maxTime = AdTimerHelper.getIntervalMillis(listener.info);
			// With the default 300000 ms, a task running more than five minutes after startTime
			// only reports and returns, without calling back.
			if (System.currentTimeMillis() - listener.startTime > maxTime) {
				AdEventReporter.getInstance().sendEventNoObject(decode(0, 22, -23056), listener.info);
				return;
			}
			listener.info.setSupportsResume(true);
			AdEventReporter.getInstance().sendEventNoObject(decode(22, 43, -24298), listener.info);
			listener.callback.onResult(true);
			AdTimerHelper.scheduleRetry(listener.info, AdTimerHelper.getMaxAttempts(listener.info));
		}
	}
}
