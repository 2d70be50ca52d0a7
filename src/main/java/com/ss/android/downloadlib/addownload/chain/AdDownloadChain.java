/*
 * Holds an ad download behind a fixed, ordered list of four interceptors before letting it
 * continue. dispatch looks up the download record by task key, or by URL when the key is empty. It
 * walks the list only when that record exists and its mime type equals a decoded constant;
 * otherwise it calls chainCallback.proceed at once. The first interceptor whose handle returns
 * true stops the walk and takes over the callback. If none returns true, proceed is called after
 * the last one.
 */
package com.ss.android.downloadlib.addownload.chain;

import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.DownloadManagerProxy;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 拦截器分配器
 */
public class AdDownloadChain {
    /**
     * Created on the first getInstance call and then shared by every caller of dispatch.
     */
    private static AdDownloadChain sInstance;
    /**
     * Read only through decode, where each call picks its own slice of this table and its own XOR
     * key.
     */
    private static short[] sEncoded = {1511, 1526, 1526, 1514, 1519, 1509, 1511, 1522, 1519, 1513, 1512, 1449, 1520, 1512,
            1506, 1448, 1511, 1512, 1506, 1524, 1513, 1519, 1506, 1448, 1526, 1511, 1509, 1517, 1511, 1505, 1507, 1451,
            1511, 1524, 1509, 1518, 1519, 1520, 1507, 911, 926, 906, 908, 922, 928, 912, 911, 907, 918, 914, 918, 908,
            922, 928, 908, 904, 918, 907, 924, 919};
    private List<ActionInterceptor> handlers;

    /**
     * The add order is the walk order in dispatch, so a handler that returns true keeps every
     * later handler from running.
     */
    private AdDownloadChain() {
        handlers = new ArrayList<>();
        handlers.add(new TimeWindowHandler());
        handlers.add(new ConfirmDialogHandler());
        handlers.add(new PercentLimitHandler());
        handlers.add(new SizeLimitHandler());
    }

    /**
     * Double-checked locking on the class object means only the first callers contend for the
     * lock; later calls return the stored instance without synchronizing.
     */
    public static AdDownloadChain getInstance() {
        if(sInstance == null) {
            synchronized (AdDownloadChain.class) {
                if(sInstance == null) {
                    sInstance = new AdDownloadChain();
                }
            }
        }
        return sInstance;
    }

    public void dispatch(AdDownloadInfo adInfo, int downloadStatus, ChainCallback chainCallback){
        if (handlers != null && handlers.size() != 0 && adInfo != null) {
            DownloadInfo downloadInfo = null;
            if (!TextUtils.isEmpty(adInfo.getTaskKey())) {
                downloadInfo = DownloadManagerProxy.getInstance(AdDownloadManager.getContext()).getDownloadInfoByTaskKey(adInfo.getTaskKey(), null, true);
            } else {
                downloadInfo = DownloadManagerProxy.getInstance(AdDownloadManager.getContext()).getDownloadInfoByUrl(adInfo.getDownloadUrl());
            }

            // A missing record and a non-matching mime type both take the else branch, which
            // proceeds without asking any handler.
            if (downloadInfo != null && decode(0, 39, 1414).equals(downloadInfo.getMimeType())) {
                DownloadSetting downloadSetting = DownloadSetting.obtain(adInfo.getModelFlag());
                // Only a setting value of exactly 1 runs every handler; the default 0, or any
                // other value, limits the walk to ConfirmDialogHandler.
                boolean allHandlersEnabled = downloadSetting.optInt(decode(39, 60, 1023), 0) == 1;
                Iterator<ActionInterceptor> iterator = this.handlers.iterator();

                // The inner do-while skips filtered-out handlers, and running out of handlers
                // calls proceed and returns, so this loop exits either through that return or
                // through break.
                while(true) {
                    ActionInterceptor handler;
                    // when not all handlers are enabled, only the confirm dialog handler runs
                    do {
                        if (!iterator.hasNext()) {
                            chainCallback.proceed(adInfo);
                            return;
                        }
                        handler = iterator.next();
                    } while(!allHandlersEnabled && !(handler instanceof ConfirmDialogHandler));

                    // A true result ends dispatch without calling proceed, leaving the handler
                    // responsible for continuing, for example from its dialog listener.
                    if (handler.handle(adInfo, downloadStatus, chainCallback)) {
                        break;
                    }
                }

            } else {
                chainCallback.proceed(adInfo);
            }
        } else {
            chainCallback.proceed(adInfo);
        }
    }

    // XOR-decodes the characters in [start, end) of the encoded table
    private static String decode(int start, int end, int key) {
        // The result length is end minus start, e.g. decode(0, 39, key) yields 39 characters from
        // entries 0 to 38; an end below start throws NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (sEncoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
