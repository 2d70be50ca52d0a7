package com.ss.android.socialbase.appdownloader.check;

import android.os.Environment;

/**
 * Whether the environment a download needs is there: shared storage is mounted and writable.
 */
public class EnvironmentChecker {
    public static boolean isSatisfied() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
