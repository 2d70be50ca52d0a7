package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.callback.ActionCallback;

/**
 * A dialog handler of ChainDispatcher. Returning true takes the action and stops the chain.
 */
public interface DownloadDialogInterceptor {
    boolean handle(AdDownloadInfo adInfo, int downloadStatus, ChainCallback chainCallback, ActionCallback actionCallback);
}
