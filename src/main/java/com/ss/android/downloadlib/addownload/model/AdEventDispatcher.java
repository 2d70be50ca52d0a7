package com.ss.android.downloadlib.addownload.model;

import com.ss.android.downloadad.api.model.AdDownloadInfo;

/**
 * Takes an AdDownloadInfo after a change and keeps its new state in AdInfoCache.
 */
public class AdEventDispatcher {
    private static final AdEventDispatcher INSTANCE = new AdEventDispatcher();

    public static AdEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(AdDownloadInfo info) {
        AdInfoCache.getInstance().put(info);
    }
}
