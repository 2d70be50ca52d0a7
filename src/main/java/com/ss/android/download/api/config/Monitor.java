package com.ss.android.download.api.config;

/**
 * The exception upload, registered by the library's caller with AdDownloadManager.
 */
public interface Monitor {
    void monitorException(Throwable t, String msg);
}
