package com.ss.android.download.api.config;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * The download exception upload, registered by the library's caller with AdDownloadManager.
 */
public interface DownloadMonitor {
    void reportException(DownloadInfo info, BaseException e, int code);
}
