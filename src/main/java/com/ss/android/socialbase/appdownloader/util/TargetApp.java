package com.ss.android.socialbase.appdownloader.util;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

/**
 * The app whose version the events carry: the host app of the registered context ("" without
 * one).
 */
public class TargetApp {
    public static String getPackageName() {
        Context context = DownloadComponentManager.getAppContext();
        return context == null ? "" : context.getPackageName();
    }
}
