package com.ss.android.downloadlib.log;

import android.util.Log;

/**
 * The library's log, written to android.util.Log under one tag.
 */
public class AdLogger {
    private static final String TAG = "AdLogger";

    private static final AdLogger INSTANCE = new AdLogger();

    public static AdLogger getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void logException(Throwable t, String msg) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    /**
     * success picks the level: debug for true, warning for false.
     */
    public void logStatus(boolean success, String msg) {
        if (success) {
            log(msg);
        } else {
            warn(msg);
        }
    }
}
