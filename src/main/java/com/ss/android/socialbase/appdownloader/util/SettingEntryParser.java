package com.ss.android.socialbase.appdownloader.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ss.android.socialbase.appdownloader.model.SettingEntry;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

/**
 * Reads one entry of the settings list as a package name: the installed app's version name and
 * code, or null when it is not installed (or there is no context).
 */
public class SettingEntryParser {
    public static SettingEntry parse(String packageName) {
        Context context = DownloadComponentManager.getAppContext();
        if (context == null || packageName == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return new SettingEntry(info.versionName, info.getLongVersionCode());
        } catch (Exception e) {
            return null;
        }
    }
}
