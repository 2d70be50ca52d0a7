package com.ss.android.download.api.config;

/**
 * The caller's storage interception service, registered with AdDownloadManager.
 */
public interface DownloadInterceptor {
    long getWaitTime();

    void setCurrentAdId(long adId);

    boolean intercept(int id, String url, boolean fromPreconnect, long requiredBytes);

    boolean isIntercepting();

    void resume();

    void cleanUp();
}
