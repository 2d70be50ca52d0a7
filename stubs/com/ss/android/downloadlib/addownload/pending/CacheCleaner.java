// Stand-in for the platform's cache cleanup: counts the cleanups it is asked for.
package com.ss.android.downloadlib.addownload.pending;

import android.content.Context;

public class CacheCleaner {
    public static int cacheCleared;
    public static int tempFilesCleared;
    public static int appCacheCleared;

    public static void clearCache() {
        cacheCleared++;
    }

    public static void clearTempFiles() {
        tempFilesCleared++;
    }

    public static void clearAppCache(Context context) {
        appCacheCleared++;
    }
}
