// Stand-in for the event upload that the SDK's caller registers with
// AdDownloadManager.setEventLogger: it keeps every AdEvent it is handed, in order.
package com.ss.android.download.api.config;

import com.ss.android.download.api.model.AdEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordingEventLogger implements EventLogger {
    public final List<AdEvent> events = new CopyOnWriteArrayList<>();

    @Override
    public void onEvent(AdEvent event) {
        events.add(event);
    }

    @Override
    public void onV3Event(AdEvent event) {
        events.add(event);
    }
}
