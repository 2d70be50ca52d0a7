/*
 * Checks that AdEventReporter turns ids and ad infos into AdEvent objects on the registered sink.
 * It also checks that reports it cannot tie to a model are dropped, and that download-status
 * reports are counted into the ad info. setUp registers the context and the sink, and resets the
 * click-record store singleton so the store is opened again under this test's application. Ads use
 * distinct ids in the shared AdInfoCache, and id 4400 is never put in it.
 */
package com.ss.android.downloadlib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.android.download.api.config.RecordingEventLogger;
import com.ss.android.download.api.model.AdEvent;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {
    /**
     * A new sink for each test instance, registered in setUp, so events from earlier tests are not
     * counted.
     */
    private final RecordingEventLogger sink = new RecordingEventLogger();

    @Before
    public void setUp() throws Exception {
        AdDownloadManager.setContext(RuntimeEnvironment.getApplication());
        AdDownloadManager.setEventLogger(sink);
        DownloadRecordStoreTest.resetStore();
    }

    /**
     * Each ad is flagged as an ad, with a download URL built from its id; logExtra is the JSON
     * that click records are keyed on.
     */
    private static AdDownloadModel model(long adId, String logExtra) {
        return new AdDownloadModel.Builder().setAdId(adId).setLogExtra(logExtra).setIsAd(true)
                .setDownloadUrl("https://example.com/" + adId + ".apk").build();
    }

    /**
     * Click and v3 events are on, and the item and button tags differ, so each assertion shows
     * which tag a report used.
     */
    private static AdDownloadEventConfig config() {
        return new AdDownloadEventConfig.Builder().setIsEnableClickEvent(true).setClickItemTag("item-tag")
                .setClickButtonTag("button-tag").setIsEnableV3Event(true).build();
    }

    @Test
    public void reportsReachTheRegisteredSinkWithTheModelsIds() throws Exception {
        String logExtra = DownloadRecordStoreTest.recordJson("req-42");
        AdInfoCache.getInstance().putModelWrapper(
                new AdModelWrapper(42, model(42, logExtra), config(), new AdDownloadController.Builder().build()));

        // The reporter resolves id 42 through AdInfoCache. The event then carries that model's id
        // and logExtra, the item tag and the v3 flag.
        AdEventReporter.getInstance().reportButtonClick(42, 1);

        assertEquals(1, sink.events.size());
        AdEvent click = sink.events.get(0);
        assertEquals(42, click.getAdId());
        assertEquals(logExtra, click.getLogExtra());
        assertEquals("item-tag", click.getTag());
        assertTrue(click.isV3());
        // No click label configured: the default label is sent and the click is stored.
        assertTrue(DownloadRecordStore.getInstance().hasRecord(42, logExtra));

        // Built directly and never cached; sendEventWithExtra takes the info itself, and the event
        // uses the button tag, the given label and the extra JSON.
        AdDownloadInfo info = new AdDownloadInfo(model(43, "{}"), config(), new AdDownloadController.Builder().build(), 0);
        AdEventReporter.getInstance().sendEventWithExtra("opened", new JSONObject().put("extra-field", 5), info);

        AdEvent opened = sink.events.get(1);
        assertEquals(43, opened.getAdId());
        assertEquals("opened", opened.getLabel());
        assertEquals("button-tag", opened.getTag());
        assertEquals(5, opened.getExtJson().getInt("extra-field"));
    }

    @Test
    public void missingOrInvalidModelIsDropped() {
        AdEventReporter reporter = AdEventReporter.getInstance();
        reporter.reportClick(4400, 2);
        reporter.reportButtonClick(4400, 1);
        reporter.sendEventForId("opened", 4400);
        reporter.sendEventById("opened", new JSONObject(), 4400);
        reporter.sendEvent("opened", null);

        // Id 4400 was never cached and sendEvent got null, so none of the five calls produced an
        // event.
        assertEquals(0, sink.events.size());
    }

    @Test
    public void failureReportCountsFailuresAndStopsOnceStarted() {
        AdDownloadInfo info = new AdDownloadInfo(model(45, "{}"), config(), new AdDownloadController.Builder().build(), 4501);
        // The info is cached with the same 4501 that the DownloadInfo carries, and that shared
        // number ties the download to ad 45; 250 of 1000 bytes are done.
        AdInfoCache.getInstance().put(info);
        DownloadInfo download = new DownloadInfo();
        download.setId(4501);
        download.setCurBytes(250);
        download.setTotalBytes(1000);

        AdEventReporter.getInstance().reportDownloadStatus(download, new BaseException(1001, "disk full"));
        AdEventReporter.getInstance().reportDownloadStatus(download, null);

        // The failure with code 1001 and the report without an exception each log an event for ad
        // 45 and each add one to the retry count. Status and message stay those of the failure.
        assertEquals(2, sink.events.size());
        assertEquals(45, sink.events.get(1).getAdId());
        assertEquals(2, info.getRetryCount());
        assertEquals(1001, info.getDownloadStatus());
        assertEquals("disk full", info.getFailMessage());

        // Once started is set, a further report logs nothing.
        info.started.set(true);
        AdEventReporter.getInstance().reportDownloadStatus(download, null);
        assertEquals(2, sink.events.size());
    }
}
