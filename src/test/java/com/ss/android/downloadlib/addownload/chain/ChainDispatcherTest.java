/*
 * Tests the dispatcher that chooses which dialog, if any, comes before an ad's download action. It
 * goes by the engine record's MIME type and progress and by the ad settings. Each test makes
 * records through ChainTestSupport, dispatches them with a callback that collects proceeding ads
 * and a delete action that counts calls, and reads the dialog requests from
 * TTDelegateActivity.CALLS. Answers are driven through the static listener or callback the
 * handlers expose, and each reported answer shows up as an event in the recording sink.
 */
package com.ss.android.downloadlib.addownload.chain;

import static com.ss.android.downloadlib.addownload.chain.ChainTestSupport.APK;
import static com.ss.android.downloadlib.addownload.chain.ChainTestSupport.adWithRecord;
import static com.ss.android.downloadlib.addownload.chain.ChainTestSupport.anyKey;
import static com.ss.android.downloadlib.addownload.chain.ChainTestSupport.lastDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ss.android.download.api.config.RecordingEventLogger;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.callback.ActionCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChainDispatcherTest {
    private static final long MIB = 1024 * 1024;
    private final List<AdDownloadInfo> proceeded = new ArrayList<>();
    /**
     * Each ad the chain lets proceed is added here, so its size counts proceed decisions.
     */
    private final ChainCallback callback = proceeded::add;
    private final int[] deleted = {0};
    /**
     * Counts how often the size dialog's delete path ran the caller's delete action.
     */
    private final ActionCallback delete = () -> deleted[0]++;
    private RecordingEventLogger sink;

    @Before
    public void setUp() {
        sink = ChainTestSupport.setUp();
    }

    /** Job 2: an APK record within the size limit gets the size dialog; cancelling proceeds, deleting deletes; each is reported. */
    @Test
    public void apkRecordGoesThroughTheSizeDialog() {
        // With every ad setting answering 1, 400 of 1000 bytes falls within the size limit and the
        // size dialog is chosen.
        AdDownloadManager.setSettings(anyKey(1));
        AdDownloadInfo ad = adWithRecord("https://ads.test/size.apk", APK, 400, 1000);

        ChainDispatcher.getInstance().dispatch(ad, 1, callback, delete);
        assertEquals("showSizeDialog", lastDialog());
        assertEquals(0, proceeded.size());

        // The handler keeps the pending dialog listener statically, so the test answers the dialog
        // directly instead of through a UI.
        DownloadSizeHandler.getListener().onCancel();
        assertEquals(1, proceeded.size());
        assertEquals(1, sink.events.size());
        // Deleting goes through a separate static callback and adds a second event, while the
        // proceed count stays at one.
        DownloadSizeHandler.getCallback().delete();
        assertEquals(1, deleted[0]);
        assertEquals(2, sink.events.size());
    }

    /** Over the size limit the progress dialog is asked for, its message chosen by the progress threshold; continuing is reported and holds. */
    @Test
    public void recordOverTheSizeLimitGetsTheProgressDialog() {
        AdDownloadManager.setSettings(anyKey(1));
        // Both records are 200 MiB; the first is 10% done (20 of 200) and the second 75% (150 of
        // 200), so they fall on different sides of the progress threshold.
        ChainDispatcher.getInstance().dispatch(adWithRecord("https://ads.test/low.apk", APK, 20 * MIB, 200 * MIB), 1, callback, delete);
        ChainDispatcher.getInstance().dispatch(adWithRecord("https://ads.test/high.apk", APK, 150 * MIB, 200 * MIB), 1, callback, delete);
        assertEquals("showProgressDialog", TTDelegateActivity.CALLS.get(0)[0]);
        assertEquals("showProgressDialog", lastDialog());
        // Element 2 of each recorded call is compared as the dialog message, which must differ
        // between the low and high progress records.
        assertFalse(TTDelegateActivity.CALLS.get(0)[2].equals(TTDelegateActivity.CALLS.get(1)[2]));

        // Continuing only sends an event; nothing proceeds, so the download stays held.
        ProgressHintHandler.getListener().onContinue();
        assertEquals(0, proceeded.size());
        assertEquals(1, sink.events.size());
    }

    /** A non-APK record, and an ad whose dialogs the settings leave off, proceed at once with no dialog. */
    @Test
    public void actionProceedsAtOnceWithoutDialog() {
        // This dispatch runs before any ad settings are set, since setUp cleared them, so the
        // dialogs are off and the ad proceeds.
        ChainDispatcher.getInstance().dispatch(adWithRecord("https://ads.test/off.apk", APK, 400, 1000), 1, callback, delete);
        AdDownloadManager.setSettings(anyKey(1));
        // The settings are on now, but a zip record is not an APK, so it still proceeds without a
        // dialog.
        ChainDispatcher.getInstance().dispatch(adWithRecord("https://ads.test/file.zip", "application/zip", 400, 1000), 1, callback, delete);
        assertEquals(2, proceeded.size());
        assertNull(lastDialog());
        assertEquals(0, sink.events.size());
    }
}
