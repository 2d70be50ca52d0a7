/*
 * One shared instance registers itself for app switch events when it is first fetched, and it
 * records the time of each foreground event. A check waits for a delay on DownloadExecutor. It
 * then tests focus and compares the time since the last foreground event against that same delay.
 * checkAfterDelay takes the delay from global settings, while check fixes it at 5000 ms.
 */
package com.ss.android.downloadlib.control;

import com.ss.android.downloadlib.DownloadExecutor;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.socialbase.downloader.common.AppStatusManager;

import org.json.JSONObject;

/**
 * Calls back after a delay: false if the app has focus and came to the
 * foreground longer ago than that delay, else true.
 */
public class ForegroundDelayChecker implements AppStatusManager.AppStatusChangeListener {
	/**
	 * Stays 0 until the first foreground event, so a focused app with no recorded event counts as
	 * foregrounded long ago. volatile makes the write in onAppForeground visible to the delayed
	 * check.
	 */
	private volatile long lastForegroundTime = 0;

	private static short[] encoded = {1579, 1568, 1581, 1579, 1571, 1559, 1577, 1574, 1559, 1594, 1581, 1595, 1597, 1572,
			1596, 1559, 1580, 1581, 1572, 1577, 1585};

	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; ++index) {
			chars[index] = (char) (encoded[start + index] ^ key);
		}
		return new String(chars);
	}

	@Override
	public void onAppBackground() {

	}

	@Override
	public void onAppForeground() {
		lastForegroundTime = System.currentTimeMillis();
	}

	public void checkAfterDelay(ForegroundCheckCallback callback) {
		if (callback == null) {
			return;
		}

		JSONObject config = AdDownloadManager.getSettings();
		int timeout = config.optInt(decode(0, 21, 1608), 1200);
		// A missing key gives 1200, and a zero or negative configured value also falls back to
		// 1200 ms.
		scheduleCheck(callback, timeout > 0 ? timeout : 1200);
	}

	private ForegroundDelayChecker() {
		AppStatusManager.getInstance().registerAppSwitchListener(this);
	}

	private static class SingletonHolder {
		private static ForegroundDelayChecker INSTANCE = new ForegroundDelayChecker();
	}

	public static ForegroundDelayChecker getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void scheduleCheck(ForegroundCheckCallback callback, long delay) {
		if (callback == null) {
			return;
		}
		DownloadExecutor.getInstance().executeDelayed(new Runnable() {
			@Override
			public void run() {
				// Example with delay 5000, scheduled at t=2000 and run at t=7000: foreground at
				// t=1000 gives 6000 > 5000, so false if focused; foreground at t=3000 gives 4000,
				// so true.
				if (AppStatusManager.getInstance().isAppFocus()
						&& System.currentTimeMillis() - lastForegroundTime > delay) {
					callback.onResult(false);
				} else {
					callback.onResult(true);
				}
			}
		}, delay);
	}

	public void check(ForegroundCheckCallback callback) {
		scheduleCheck(callback, 5000);// 5s
	}
}
