// Stand-in for the download engine's entry point: answers the records a test puts in, by download id.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    public final Map<Integer, DownloadInfo> records = new HashMap<>();

    public static Downloader getInstance(Context context) {
        return INSTANCE;
    }

    public DownloadInfo getDownloadInfo(int id) {
        return records.get(id);
    }
}
