package com.ss.android.downloadlib.deeplink;

import com.ss.android.downloadad.api.model.AdEventModel;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;

/**
 * Reads the ad settings the caller registered with AdDownloadManager, and the per-download
 * switches of the storage preconnect from DownloadSetting. Without a setting each switch is off
 * and each number is 0.
 */
public class AdConfigReader {
    /**
     * The settings JSON an ad's own checks read; never null.
     */
    public static JSONObject read(AdEventModel model) {
        return AdDownloadManager.getSettings();
    }

    public static boolean isInstallCheckEnabled() {
        return AdDownloadManager.getSettings().optInt("install_check_enabled", 0) == 1;
    }

    public static long getInstallCheckDelay() {
        return AdDownloadManager.getSettings().optLong("install_check_delay_ms", 0);
    }

    public static long getMinCheckInterval() {
        return AdDownloadManager.getSettings().optLong("install_check_min_interval_ms", 0);
    }

    public static boolean isInterceptEnabled(int id) {
        return DownloadSetting.obtain(id).optInt("storage_intercept_enabled", 0) == 1;
    }

    public static boolean isPreconnectEnabled(int id) {
        return DownloadSetting.obtain(id).optInt("storage_preconnect_enabled", 0) == 1;
    }

    public static long getMaxWaitMillis(int id) {
        return DownloadSetting.obtain(id).optLong("storage_max_wait_ms", 0);
    }

    public static boolean isHeadFetchEnabled(int id) {
        return DownloadSetting.obtain(id).optInt("storage_head_fetch_enabled", 0) == 1;
    }

    public static double getSizeFactor(int id) {
        return DownloadSetting.obtain(id).optDouble("storage_size_factor", 0);
    }

    public static long getExtraBytes(int id) {
        return DownloadSetting.obtain(id).optLong("storage_extra_bytes", 0);
    }

    public static boolean isContextCleanupEnabled(int id) {
        return DownloadSetting.obtain(id).optInt("storage_clean_app_cache", 0) == 1;
    }
}
