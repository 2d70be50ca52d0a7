package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.callback.ActionCallback;

/**
 * The install confirm step of ChainDispatcher; it takes no action, so the chain goes on.
 */
public class InstallConfirmHandler implements DownloadDialogInterceptor {
    @Override
    public boolean handle(AdDownloadInfo adInfo, int downloadStatus, ChainCallback chainCallback, ActionCallback actionCallback) {
        return false;
    }
}
