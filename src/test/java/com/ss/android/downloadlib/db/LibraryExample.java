package com.ss.android.downloadlib.db;

import com.ss.android.download.api.config.RecordingEventLogger;
import com.ss.android.download.api.model.AdEvent;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's library example (`mvn -B test -Dtest=LibraryExample`; the normal test run leaves it
 * out). It does what the SDK's caller does: registers the context and an event sink (the recording
 * stand-in), stores two click records and looks up a stored and an unknown id, hands the library
 * one ad, reports an event for it and prints what the sink received.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    @Test
    public void run() throws Exception {
        AdDownloadManager.setContext(RuntimeEnvironment.getApplication());
        RecordingEventLogger sink = new RecordingEventLogger();
        AdDownloadManager.setEventLogger(sink);

        // A click record's key is read from the ad's JSON; this one holds it under each of the
        // store's column names, so the example names none of them.
        JSONObject logExtra = new JSONObject();
        for (String column : DownloadDbHelper.columnNames) {
            logExtra.put(column, "request-1");
        }
        DownloadRecordStore store = DownloadRecordStore.getInstance();
        store.saveRecord(101, logExtra.toString());
        store.saveRecord(102, logExtra.toString());
        System.out.println("click record stored for id 101: " + store.hasRecord(101, logExtra.toString()));
        System.out.println("click record stored for id 999: " + store.hasRecord(999, logExtra.toString()));

        AdModelWrapper ad = new AdModelWrapper(101,
                new AdDownloadModel.Builder().setAdId(101).setIsAd(true).setLogExtra(logExtra.toString())
                        .setDownloadUrl("https://example.com/app.apk").build(),
                new AdDownloadEventConfig.Builder().setClickButtonTag("example_button").build(),
                new AdDownloadController.Builder().build());
        AdInfoCache.getInstance().putModelWrapper(ad);
        AdEventReporter.getInstance().sendEventWithExtra("example_opened", new JSONObject().put("step", 1), ad);

        for (AdEvent event : sink.events) {
            System.out.println("sink received: tag " + event.getTag() + ", label " + event.getLabel() + ", ad id "
                    + event.getAdId() + ", v3 " + event.isV3() + ", " + event.getExtJson().length()
                    + " extra fields, step " + event.getExtJson().opt("step"));
        }
    }
}
