package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadInfo;

/**
 * The confirm step of AdDownloadChain; it takes no action, so the chain goes on.
 */
public class ConfirmDialogHandler implements ActionInterceptor {
    @Override
    public boolean handle(AdDownloadInfo adInfo, int downloadStatus, ChainCallback chainCallback) {
        return false;
    }
}
