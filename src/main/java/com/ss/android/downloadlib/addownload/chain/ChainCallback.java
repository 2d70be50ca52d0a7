package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadInfo;

/**
 * Lets an ad download action go on once the chain (or the handler that took it) is done.
 */
public interface ChainCallback {
    void proceed(AdDownloadInfo adInfo);
}
