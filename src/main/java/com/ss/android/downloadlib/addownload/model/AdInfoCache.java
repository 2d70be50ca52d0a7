package com.ss.android.downloadlib.addownload.model;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide store of ad models (by ad id) and AdDownloadInfos (by ad id, download url and
 * download id, which is the info's modelFlag).
 */
public class AdInfoCache {
    private static final AdInfoCache INSTANCE = new AdInfoCache();

    private final Map<Long, AdModelWrapper> wrappers = new ConcurrentHashMap<>();
    private final Map<Long, AdDownloadInfo> byAdId = new ConcurrentHashMap<>();
    private final Map<String, AdDownloadInfo> byUrl = new ConcurrentHashMap<>();
    private final Map<Integer, AdDownloadInfo> byDownloadId = new ConcurrentHashMap<>();

    public static AdInfoCache getInstance() {
        return INSTANCE;
    }

    public void putModelWrapper(AdModelWrapper wrapper) {
        wrappers.put(wrapper.adId, wrapper);
    }

    /**
     * Never null: an unknown id gives an empty wrapper whose isInvalid() is true. A stored wrapper
     * gets the AdDownloadInfo of its ad id when it has none yet.
     */
    public AdModelWrapper getModelWrapper(long id) {
        AdModelWrapper wrapper = wrappers.get(id);
        if (wrapper == null) {
            return new AdModelWrapper();
        }
        if (wrapper.adInfo == null) {
            wrapper.adInfo = byAdId.get(id);
        }
        return wrapper;
    }

    public void put(AdDownloadInfo info) {
        byAdId.put(info.getAdId(), info);
        byDownloadId.put(info.getModelFlag(), info);
        if (info.getDownloadUrl() != null) {
            byUrl.put(info.getDownloadUrl(), info);
        }
    }

    /**
     * Looks the download up by its id, then by its url; null for null.
     */
    public AdDownloadInfo getNativeModel(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        AdDownloadInfo info = byDownloadId.get(downloadInfo.getId());
        return info != null ? info : getByUrl(downloadInfo.getUrl());
    }

    public AdDownloadInfo getNativeModelById(long adId) {
        return byAdId.get(adId);
    }

    public AdDownloadInfo getAdInfoById(int downloadId) {
        return byDownloadId.get(downloadId);
    }

    public AdDownloadInfo getByUrl(String url) {
        return url == null ? null : byUrl.get(url);
    }
}
