package com.ss.android.download.api.config;

/**
 * The caller's switch for install checks, registered with AdDownloadManager.
 */
public interface InstallCheckPolicy {
    boolean isDisabled();
}
