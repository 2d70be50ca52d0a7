package com.ss.android.socialbase.appdownloader.helper;

import com.ss.android.socialbase.downloader.common.AppStatusManager;

/**
 * Whether the app is in the foreground, as AppStatusManager tracks it.
 */
public class AppStateHelper {
    public static boolean isForeground() {
        return AppStatusManager.getInstance().isAppForeground();
    }
}
