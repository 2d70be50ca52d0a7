/*
 * Resumes an install guide after trying to bring the app forward. The handler runs once right
 * away. If the app is still in the background, a one-shot listener waits for the next foreground
 * event. When the install has not been handled yet, the listener flags a pending action, reports
 * an event and runs the handler a second time. The foreground logic matches
 * AdTimerHelper.waitForForeground, but it drives a guide handler instead of a result callback and
 * starts no retry chain.
 */
package com.ss.android.downloadlib.control;

import android.os.Build;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.db.AdEventReporter;
import com.ss.android.downloadlib.deeplink.JsonUtils;
import com.ss.android.downloadlib.guide.install.InstallGuideHandler;
import com.ss.android.socialbase.downloader.common.AppStatusManager;
import com.ss.android.socialbase.downloader.logger.Logger;

public class InstallResumeWatcher {
	private static short[] encoded = {5417, 5400, 5400, 5409, 5382, 5403, 5404, 5385, 5380, 5380, 5415, 5400, 5404, 5377,
			5381, 5377, 5403, 5389, 5408, 5389, 5380, 5400, 5389, 5402, 5445, 5445, 5462, 5377, 5403, 5417, 5400, 5400,
			5422, 5383, 5402, 5389, 5391, 5402, 5383, 5405, 5382, 5388, 5435, 5389, 5387, 5383, 5382, 5388, 5458, 5458,
			5458, 9596, 9549, 9549, 9588, 9555, 9550, 9545, 9564, 9553, 9553, 9586, 9549, 9545, 9556, 9552, 9556, 9550,
			9560, 9589, 9560, 9553, 9549, 9560, 9551};

	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; ++index) {
			chars[index] = (char) (encoded[start + index] ^ key);
		}
		return new String(chars);
	}

	public static void resumeInstallGuide(AdDownloadInfo info, @NonNull InstallGuideHandler handler) {
		boolean originForeground = AppStatusManager.getInstance().isAppForeground();
		if (!originForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			JsonUtils.bringToForeground();
		}
		final boolean currentForeground = AppStatusManager.getInstance().isAppForeground();
		// The info is marked resumable only when this call moved the app from background to
		// foreground; it is never set back to false here.
		if (!originForeground && currentForeground
				&& info != null) {
			info.setSupportsResume(true);
		}
		// Runs whatever the foreground state is, before any listener is registered.
		handler.handle();

		// The logged text ends with the current foreground state, true or false.
		String content = decode(0, 51, 5480) + currentForeground;
		Logger.d(decode(51, 75, 9533), content);
		if (currentForeground) {
			return;
		}
		AppStatusManager.getInstance().registerAppSwitchListener(new AppStatusManager.AppStatusChangeListener() {
			private static short[] encoded = {14565, 14548, 14548, 14573, 14538, 14551, 14544, 14533, 14536, 14536, 14571,
					14548, 14544, 14541, 14537, 14541, 14551, 14529, 14572, 14529, 14536, 14548, 14529, 14550, 8633,
					8584, 8584, 8625, 8598, 8587, 8588, 8601, 8596, 8596, 8631, 8584, 8588, 8593, 8597, 8593, 8587,
					8605, 8624, 8605, 8596, 8584, 8605, 8586, 8661, 8661, 8646, 8599, 8598, 8633, 8584, 8584, 8638,
					8599, 8586, 8605, 8607, 8586, 8599, 8589, 8598, 8604, 10275, 10276, 10297, 10302, 10283, 10278,
					10278, 10261, 10286, 10287, 10278, 10283, 10291, 10261, 10275, 10276, 10300, 10277, 10273,
					10287};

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
				Logger.d(decode(0, 24, 14500), decode(24, 66, 8696));
				// Unregistering first makes the listener act once; without it, every later
				// foreground switch would run the handler again.
				AppStatusManager.getInstance().unregisterAppSwitchListener(this);
				// A null info, or an install already handled, skips the second handler run and the
				// event.
				if (info != null && !JsonUtils.isInstallHandled(info)) {
					info.setPendingAction(true);
					AdEventReporter.getInstance().sendEventNoObject(decode(66, 86, 10314), info);
					handler.handle();
				}
			}
		});
	}
}
