package com.ss.android.downloadlib.addownload.chain;

import static com.ss.android.downloadlib.addownload.chain.ChainTestSupport.APK;
import static com.ss.android.downloadlib.addownload.chain.ChainTestSupport.adWithRecord;
import static com.ss.android.downloadlib.addownload.chain.ChainTestSupport.anyKey;
import static com.ss.android.downloadlib.addownload.chain.ChainTestSupport.lastDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ss.android.download.api.config.RecordingEventLogger;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdDownloadChainTest {
    private static final long MIB = 1024 * 1024;
    private final List<AdDownloadInfo> proceeded = new ArrayList<>();
    private final ChainCallback callback = proceeded::add;
    private RecordingEventLogger sink;

    @Before
    public void setUp() {
        sink = ChainTestSupport.setUp();
    }

    /** Job 1: the time window handler, asked first, takes a fresh action; an old one passes every handler and proceeds. */
    @Test
    public void handlerThatTakesTheActionStopsTheChain() {
        DownloadSetting.setGlobalSettings(anyKey(1));
        AdDownloadInfo ad = adWithRecord("https://ads.test/chain.apk", APK, 1, 2 * MIB);
        // Half a second into a window of one second.
        ad.setCreateTime(System.currentTimeMillis() - 500);

        AdDownloadChain.getInstance().dispatch(ad, 1, callback);
        assertEquals(0, proceeded.size());
        assertEquals(1, sink.events.size());

        ad.setCreateTime(1);
        AdDownloadChain.getInstance().dispatch(ad, 1, callback);
        assertEquals(1, proceeded.size());
        assertEquals(1, sink.events.size());
        assertNull(lastDialog());
    }

    /** Job 3: past the percent limit the prompt is asked for and confirming proceeds; within the size limit the size dialog is asked for and cancelling holds; each answer is reported. */
    @Test
    public void limitHandlersAskTheUserAndReportTheAnswer() {
        DownloadSetting.setGlobalSettings(anyKey(1));
        AdDownloadManager.setSettings(anyKey(1));
        AdDownloadInfo ad = adWithRecord("https://ads.test/limits.apk", APK, 600, 1000);

        AdDownloadChain.getInstance().dispatch(ad, 1, callback);
        assertEquals("showPromptDialog", lastDialog());
        assertEquals(0, proceeded.size());
        PercentLimitHandler.getPendingListener().onConfirm();
        assertEquals(1, proceeded.size());
        assertEquals(1, sink.events.size());
        assertNull(PercentLimitHandler.getPendingListener());

        // Prompted once already, so the same ad goes on to the size limit.
        AdDownloadChain.getInstance().dispatch(ad, 1, callback);
        assertEquals("showDialog", lastDialog());
        SizeLimitHandler.getPendingListener().onCancel();
        assertEquals(1, proceeded.size());
        assertEquals(2, sink.events.size());
    }

    /** Settings off, a non-APK record, and a record under both limits each proceed at once, with no dialog and no event. */
    @Test
    public void actionProceedsAtOnceWhenNoHandlerApplies() {
        AdDownloadManager.setSettings(anyKey(1));
        AdDownloadChain.getInstance().dispatch(adWithRecord("https://ads.test/off.apk", APK, 600, 1000), 1, callback);
        assertEquals(1, proceeded.size());

        DownloadSetting.setGlobalSettings(anyKey(1));
        AdDownloadChain.getInstance().dispatch(adWithRecord("https://ads.test/file.zip", "application/zip", 600, 1000), 1, callback);
        assertEquals(2, proceeded.size());

        AdDownloadChain.getInstance().dispatch(adWithRecord("https://ads.test/big.apk", APK, 1, 2 * MIB), 1, callback);
        assertEquals(3, proceeded.size());
        assertNull(lastDialog());
        assertEquals(0, sink.events.size());
    }
}
