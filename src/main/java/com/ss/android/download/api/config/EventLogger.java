package com.ss.android.download.api.config;

import com.ss.android.download.api.model.AdEvent;

/**
 * The event sink the library's caller registers with AdDownloadManager; it uploads ad events.
 */
public interface EventLogger {
    void onEvent(AdEvent event);

    void onV3Event(AdEvent event);
}
