/*
 * Chooses whether an ad download may continue right away or must first pass a time-window check
 * and three dialog interceptors. dispatch finds the download record by task key, then by URL, then
 * by the model flag through Downloader. Records that are missing or whose mime type differs from a
 * decoded constant go straight to chainCallback.proceed. Otherwise a new TimeWindowHandler runs
 * first, then the list in insertion order. The first handler returning true owns the continuation;
 * if none does, proceed is called here.
 */
package com.ss.android.downloadlib.addownload.chain;

import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.DownloadManagerProxy;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.callback.ActionCallback;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AdDownloadChain, its handlers also receive an ActionCallback and are never filtered by a
 * setting.
 */
public class ChainDispatcher {

    /**
     * Lazily built by getInstance and shared across callers.
     */
    private static ChainDispatcher sInstance;
    private static short[] sEncoded = {6384, 6369, 6369, 6397, 6392, 6386, 6384, 6373, 6392, 6398, 6399, 6334, 6375, 6399,
            6389, 6335, 6384, 6399, 6389, 6371, 6398, 6392, 6389, 6335, 6369, 6384, 6386, 6394, 6384, 6390, 6388, 6332,
            6384, 6371, 6386, 6393, 6392, 6375, 6388};
    private List<DownloadDialogInterceptor> handlers;

    private ChainDispatcher() {
        handlers = new ArrayList<>();
        handlers.add(new InstallConfirmHandler());
        handlers.add(new DownloadSizeHandler());
        handlers.add(new ProgressHintHandler());
    }

    public static ChainDispatcher getInstance() {
        if (sInstance == null) {
            // The lock is AdDownloadChain.class, the same monitor AdDownloadChain's getInstance
            // uses, so first-time creation of either singleton waits on the other.
            synchronized (AdDownloadChain.class) {
                if (sInstance == null) {
                    sInstance = new ChainDispatcher();
                }
            }
        }
        return sInstance;
    }

    public void dispatch(AdDownloadInfo adInfo, int downloadStatus, final ChainCallback chainCallback, ActionCallback actionCallback) {
        if (handlers == null || handlers.size() == 0) {
            chainCallback.proceed(adInfo);
            return;
        }

        if (adInfo == null) {
            chainCallback.proceed(adInfo);
            return;
        }

        DownloadInfo downloadInfo = null;
        if (!TextUtils.isEmpty(adInfo.getTaskKey())) {
            downloadInfo = DownloadManagerProxy.getInstance(AdDownloadManager.getContext()).getDownloadInfoByTaskKey(adInfo.getTaskKey(), null, true);
        } else {
            downloadInfo = DownloadManagerProxy.getInstance(AdDownloadManager.getContext()).getDownloadInfoByUrl(adInfo.getDownloadUrl());
        }

        // This fallback lets a record known only to Downloader, keyed by the model flag, still
        // reach the handlers.
        if (downloadInfo == null) {
            downloadInfo = Downloader.getInstance(AdDownloadManager.getContext()).getDownloadInfo(adInfo.getModelFlag());
        }

        // A null record counts as not matching, so the null check must stay before getMimeType.
        boolean isApk = (downloadInfo != null) && decode(0, 39, 6289).equals(downloadInfo.getMimeType());

        if (!isApk) {
            chainCallback.proceed(adInfo);
            return;
        }

        // A fresh TimeWindowHandler is built on every dispatch and is not part of the list; a true
        // result returns here before any dialog handler runs.
        TimeWindowHandler timeWindowHandler = new TimeWindowHandler();

        if (timeWindowHandler.handle(adInfo, downloadStatus, chainCallback)) {
            return;
        }

        // Iteration follows the constructor's add order: InstallConfirmHandler,
        // DownloadSizeHandler, then ProgressHintHandler.
        for (DownloadDialogInterceptor handler : handlers) {
            if (handler.handle(adInfo, downloadStatus, chainCallback, actionCallback)){
                return;
            }
        }

        // Reached only when every handler returned false, so proceed is called exactly once on
        // this path.
        chainCallback.proceed(adInfo);
    }

    // XOR-decodes the characters in [start, end) of the encoded table
    private static String decode(int start, int end, int key) {
        // end minus start sets the output length; the same slice and key always give the same
        // string.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (sEncoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
