/*
 * Reads per-ad tuning values from the JSON that AdConfigReader returns. It also drives a delayed,
 * self-rescheduling check that reports an event once the ad's package is installed.
 * waitForForeground is the entry point: on Android Q and later it tries to bring a background app
 * forward, then reports through the callback whether the app moved from background to foreground.
 * It then starts the retry chain, which makes getMaxAttempts checks spaced getRetryIntervalSeconds
 * apart. If the app is still in the background, it hands info, the start time and the callback to
 * a ForegroundSwitchListener. Each getter reads the config again on every call, so a change takes
 * effect on the next scheduled attempt.
 */
package com.ss.android.downloadlib.control;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.DownloadExecutor;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.db.AdEventReporter;
import com.ss.android.downloadlib.deeplink.AdConfigReader;
import com.ss.android.downloadlib.deeplink.JsonUtils;
import com.ss.android.socialbase.downloader.common.AppStatusManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取广告配置，并定时检测应用是否已安装及前后台切换
 */
public class AdTimerHelper {
	/**
	 * Source characters for the config keys. decode turns a slice [start, end) into a string by
	 * XORing each entry with the given key, so each getter's range and key must stay paired with
	 * this array.
	 */
	private static short[] encoded = {6001, 5984, 5984, 5967, 6012, 6009, 6014, 6011, 5967, 6003, 6008, 6005, 6003, 6011,
			5967, 6004, 6005, 6012, 6001, 5993, 9499, 9482, 9482, 9509, 9494, 9491, 9492, 9489, 9509, 9493, 9482, 9486,
			9509, 9481, 9485, 9491, 9486, 9497, 9490, 7264, 7281, 7281, 7262, 7277, 7272, 7279, 7274, 7262, 7278, 7281,
			7285, 7262, 7267, 7264, 7266, 7274, 7262, 7285, 7272, 7276, 7268, 7262, 7277, 7272, 7276, 7272, 7285, 8830,
			8815, 8815, 8768, 8819, 8822, 8817, 8820, 8768, 8816, 8815, 8811, 8768, 8827, 8822, 8830, 8819, 8816, 8824,
			8768, 8812, 8808, 8822, 8811, 8828, 8823, 3539, 3522, 3522, 3565, 3550, 3547, 3548, 3545, 3565, 3549, 3522,
			3526, 3565, 3547, 3548, 3521, 3526, 3539, 3550, 3550, 3565, 3521, 3525, 3547, 3526, 3537, 3546, 442, 427,
			427, 388, 439, 434, 437, 432, 388, 440, 435, 446, 440, 432, 388, 440, 436, 430, 437, 431, 4990, 4975, 4975,
			4928, 4979, 4982, 4977, 4980, 4928, 4988, 4983, 4986, 4988, 4980, 4928, 4971, 4982, 4978, 4986, 4976, 4970,
			4971, 274, 259, 259, 300, 287, 282, 285, 280, 300, 284, 259, 263, 300, 282, 285, 261, 284, 280, 278, 300,
			256, 260, 282, 263, 272, 283};

	/**
	 * Returns end - start characters; start and end must lie within encoded, or the index runs
	 * past the array.
	 */
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; ++index) {
			chars[index] = (char) (encoded[start + index] ^ key);
		}
		return new String(chars);
	}

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	private static int getRetryIntervalSeconds(AdDownloadInfo info) {
		JSONObject config = AdConfigReader.read(info);
		// A missing key gives 1 second, which scheduleRetry turns into a 1000 ms delay.
		return config.optInt(decode(0, 20, 5904), 1);// 重试间隔（秒）
	}

	public static long getTimeoutMillis(AdDownloadInfo info) {
		// A null info skips the config read and returns 3000 ms, the same as the default of 3
		// seconds below; a configured 5 gives 5000 ms.
		if (info == null)
			return 3000L;
		JSONObject config = AdConfigReader.read(info);
		int timeout = config.optInt(decode(39, 67, 7169), 3);
		return timeout * 1000; // 秒转为毫秒
	}

	public static boolean isAutoOpenEnabled(AdDownloadInfo info) {
		JSONObject config = AdConfigReader.read(info);
		// optInt yields 0 when the key is absent or not numeric, so this, like the other flag
		// getters, is on only for exactly 1.
		int autoOpen = config.optInt(decode(67, 93, 8735));
		return autoOpen == 1;
	}

	/**
	 * @param attemptsLeft 剩余重试次数
	 */
	static void scheduleRetry(@NonNull AdDownloadInfo info, int attemptsLeft) {
		// Zero or negative attempts end the chain. Each failed check passes attemptsLeft - 1, so a
		// start of 10 gives at most 10 checks, the first one after a full delay.
		if (attemptsLeft <= 0) {
			return;
		}
		// Read each time a retry is scheduled, so every link in the chain uses the current
		// interval.
		int retryDelayMillis = getRetryIntervalSeconds(info) * 1000; // 获取重试间隔
		DownloadExecutor.getInstance().executeDelayed(new Runnable() {
			private static short[] encoded = {-17197, -17198, -17198, -17209, -17189, -17186, -17191, -17188, -17176,
					-17212, -17192, -17214, -17211, -17196, -17198, -22781, -22782, -22782, -22761, -22773, -22770,
					-22775, -22772, -22728, -22764, -22766, -22780, -22780, -22782, -22764, -22764, -22728, -22699};

			@Override
			public void run() {
				// Installed: report one event and stop. Not installed: schedule the next check
				// with one fewer attempt.
				if (JsonUtils.isAppInstalled(AdDownloadManager.getContext(), info.getPackageName())) { // 是否安装好
					JSONObject object = new JSONObject();
					try {
						// The field is 1 when info supports resume and 2 otherwise; if putOpt
						// throws, the event is still sent with whatever the object holds.
						object.putOpt(decode(0, 15, -17225), info.isSupportsResume() ? 1 : 2);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					AdEventReporter.getInstance().sendEventWithObject(decode(15, 33, -22681), object, info);
				} else {
					scheduleRetry(info, attemptsLeft - 1);
				}
			}

			private static String decode(int start, int end, int key) {
				char[] chars = new char[end - start];
				for (int index = 0; index < end - start; ++index) {
					chars[index] = (char) (encoded[start + index] ^ key);
				}
				return new String(chars);
			}
		}, retryDelayMillis);
	}

	/**
	 * 最大重试次数
	 *
	 * @param info 下载信息
	 * @return int
	 */
	static int getMaxAttempts(AdDownloadInfo info) {
		JSONObject config = AdConfigReader.read(info);
		// Defaults to 10 attempts; with the default 1-second interval, the chain keeps checking
		// for about 10 seconds.
		return config.optInt(decode(120, 140, 475), 10);
	}

	static long getIntervalMillis(AdDownloadInfo info) {
		JSONObject config = AdConfigReader.read(info);
		// Defaults to 300000 ms, five minutes; ForegroundRetryTask gives up once more than this
		// has passed since startTime.
		return config.optLong(decode(140, 162, 4895), 300000L);
	}

	public static boolean isFlagThreeSet(AdDownloadInfo info) {
		JSONObject config = AdConfigReader.read(info);
		int flag = config.optInt(decode(162, 188, 371));
		return flag == 1;
	}

	/**
	 * 尝试切回前台，若仍在后台则监听前后台切换
	 *
	 * @param info     下载信息
	 * @param callback 是否从后台切回前台
	 */
	public static void waitForForeground(AdDownloadInfo info, @NonNull ResultCallback callback) {
		boolean originForeground = AppStatusManager.getInstance().isAppForeground();// 是否在前台
		// The app is pulled forward only when it starts in the background and the device runs API
		// 29 or later.
		if (!originForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			JsonUtils.bringToForeground();
		}
		boolean currentForeground = AppStatusManager.getInstance().isAppForeground(); // 又切回来了吗
		// True only for a background-to-foreground change across this call; an app already in the
		// foreground at the start gives false.
		boolean result = !originForeground && currentForeground;
		if (info != null) {
			info.setSupportsResume(result);
		}
		// The callback fires here once even when info is null; ForegroundRetryTask can later call
		// it again with true.
		callback.onResult(result);
		if (info == null) {
			return;
		}
		// The retry chain starts whether or not the app reached the foreground.
		scheduleRetry(info, getMaxAttempts(info));// 安排重新尝试
		if (currentForeground) {
			return;
		}
		// ForegroundRetryTask measures both its timeout and its interval limit from this start
		// time.
		final long startTime = System.currentTimeMillis();
		AppStatusManager.getInstance().registerAppSwitchListener(new ForegroundSwitchListener(info, startTime, callback));
	}

	public static boolean isFlagFourSet(AdDownloadInfo info) {
		JSONObject config = AdConfigReader.read(info);
		int flag = config.optInt(decode(93, 120, 3506));
		return flag == 1;
	}

	public static boolean isFlagTwoSet(AdDownloadInfo info) {
		JSONObject config = AdConfigReader.read(info);
		int flag = config.optInt(decode(20, 39, 9594));
		return flag == 1;
	}

}
