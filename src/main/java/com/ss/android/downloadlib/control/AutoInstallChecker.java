/*
 * Decides whether an ad download may be installed automatically. It returns true only on a
 * supported device below Android Q with a non-null, enabled download config, when the ad's config
 * value is exactly 1 and the model itself allows it. Every other case returns false.
 */
package com.ss.android.downloadlib.control;

import android.os.Build;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdEventModel;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.deeplink.AdConfigReader;
import com.ss.android.socialbase.appdownloader.util.DeviceUtils;

import org.json.JSONObject;

public class AutoInstallChecker {
	private static short[] encoded = {8643, 8644, 8668, 8645, 8641, 8655, 8693, 8651, 8666, 8666, 8693, 8652, 8645, 8664,
			8647, 8693, 8648, 8651, 8649, 8641, 8653, 8664, 8645, 8671, 8644, 8654, 8693, 8665, 8669, 8643, 8670, 8649,
			8642};

	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; ++index) {
			chars[index] = (char) (encoded[start + index] ^ key);
		}
		return new String(chars);
	}

	public static boolean canAutoInstall(@NonNull AdEventModel model) {
		if (DeviceUtils.isSupportedDevice() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
				&& AdDownloadManager.getDownloadConfig() != null
				&& AdDownloadManager.getDownloadConfig().isEnabled()) {
			JSONObject object = AdConfigReader.read(model);
			// A missing key reads as 0, so the config must set exactly 1; the model's own
			// permission is checked only after that.
			int autoInstall = object.optInt(decode(0, 33, 8618));
			return autoInstall == 1 && model.isAutoInstallAllowed();
		}
		return false;
	}

}
