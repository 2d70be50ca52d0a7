package com.ss.android.downloadlib.addownload;

/**
 * The progress shown to the user for a download id: the downloaded bytes and percent as they are.
 */
public class ProgressCalculator {
    public static long getDisplayCurBytes(int id, long curBytes, long totalBytes) {
        return curBytes;
    }

    public static int getDisplayPercent(int id, int percent) {
        return percent;
    }
}
