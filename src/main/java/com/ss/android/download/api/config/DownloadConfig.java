package com.ss.android.download.api.config;

/**
 * The caller's global download switch, registered with AdDownloadManager.
 */
public interface DownloadConfig {
    boolean isEnabled();
}
