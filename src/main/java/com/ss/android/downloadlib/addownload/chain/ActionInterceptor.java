package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadInfo;

/**
 * A handler of AdDownloadChain. Returning true takes the action and stops the chain.
 */
public interface ActionInterceptor {
    boolean handle(AdDownloadInfo adInfo, int downloadStatus, ChainCallback chainCallback);
}
