// Stand-in for the download engine's manager: answers the records a test puts in, by task key and by URL.
package com.ss.android.downloadlib;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

public class DownloadManagerProxy {
    private static final DownloadManagerProxy INSTANCE = new DownloadManagerProxy();
    public final Map<String, DownloadInfo> byTaskKey = new HashMap<>();
    public final Map<String, DownloadInfo> byUrl = new HashMap<>();

    public static DownloadManagerProxy getInstance(Context context) {
        return INSTANCE;
    }

    public DownloadInfo getDownloadInfoByTaskKey(String taskKey, String unused, boolean unusedFlag) {
        return byTaskKey.get(taskKey);
    }

    public DownloadInfo getDownloadInfoByUrl(String url) {
        return byUrl.get(url);
    }
}
