package com.ss.android.download.api.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.android.download.api.download.DownloadModel;

/**
 * The SDK's toasts and dialogs, registered by the library's caller with AdDownloadManager.
 */
public interface DownloadDispatcher {
    void dispatchAction(int type, Context context, DownloadModel model, String message, Drawable icon, int duration);
}
