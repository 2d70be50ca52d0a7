/*
 * Keeps one process-wide Handler on the main looper and a map from each download url to its
 * DownloadHandler.
 */
package com.ss.android.downloadlib;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.downloadlib.addownload.DownloadHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the main-thread Handler and the active DownloadHandler of a download url.
 */
public class ErrorTracker {
    private static final ErrorTracker INSTANCE = new ErrorTracker();

    private final Map<String, DownloadHandler> handlers = new ConcurrentHashMap<>();

    private Handler handler;

    public static ErrorTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls create only one Handler; later calls return it.
     */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void putHandler(String url, DownloadHandler downloadHandler) {
        // Replaces any handler already stored for the same url.
        handlers.put(url, downloadHandler);
    }

    public DownloadHandler findHandler(String url) {
        // A null url returns null here because ConcurrentHashMap rejects null keys.
        return url == null ? null : handlers.get(url);
    }
}
