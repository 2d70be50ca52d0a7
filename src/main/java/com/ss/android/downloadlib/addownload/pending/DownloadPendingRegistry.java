/*
 * Records pending download URLs in a concurrent set, and the storage-interceptor callbacks in a
 * concurrent map keyed by URL; both methods ignore null input.
 */
package com.ss.android.downloadlib.addownload.pending;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The URLs of pending downloads, and the callbacks of those held for the storage interceptor.
 */
public class DownloadPendingRegistry {
    private static final DownloadPendingRegistry INSTANCE = new DownloadPendingRegistry();
    /**
     * A set, so registering a URL twice keeps one entry.
     */
    private final Set<String> urls = ConcurrentHashMap.newKeySet();
    private final Map<String, PendingCallback> callbacks = new ConcurrentHashMap<>();

    public static DownloadPendingRegistry getInstance() {
        return INSTANCE;
    }

    public void registerUrl(String url) {
        if (url != null) {
            urls.add(url);
        }
    }

    public void registerCallback(String url, PendingCallback callback) {
        if (url != null && callback != null) {
            // A second callback for the same URL replaces the first.
            callbacks.put(url, callback);
        }
    }
}
