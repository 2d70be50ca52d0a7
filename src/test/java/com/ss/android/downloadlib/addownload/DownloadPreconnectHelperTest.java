/*
 * Tests that the preconnect helper checks free storage before letting a download go on, using
 * Robolectric's shadowed file-system stats and main looper. setUp registers the app and a
 * recording event sink, resets the cache-clear counter, installs an interceptor that records each
 * byte count it is asked about, and builds a helper on the main looper with one ad task. Each test
 * calls startPreconnect and, where the check runs, advances the looper. It then checks how often
 * the finish listener ran, the interceptor requests, the cache clears and the events. tearDown
 * takes the interceptor off the static manager.
 */
package com.ss.android.downloadlib.addownload;

import static com.ss.android.downloadlib.addownload.chain.ChainTestSupport.anyKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.download.api.config.DownloadInterceptor;
import com.ss.android.download.api.config.RecordingEventLogger;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.chain.ChainTestSupport;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.downloadlib.addownload.pending.CacheCleaner;
import com.ss.android.socialbase.downloader.network.connectionpool.DownloadPreconnecter;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadPreconnectHelperTest {
    /**
     * Used both as the task's download URL and as the key the held test looks the ad up by in
     * AdInfoCache.
     */
    private static final String URL = "https://ads.test/preconnect.apk";
    private static final int ID = ChainTestSupport.DOWNLOAD_ID;
    /**
     * A one-element array so the lambda below can increment it; it counts how many times the
     * helper let the download go on.
     */
    private final int[] finished = {0};
    private final DownloadHandler.FinishListener listener = () -> finished[0]++;
    /**
     * Byte counts passed to intercept, in call order; staying empty means the interceptor was
     * never consulted.
     */
    private final List<Long> interceptAsked = new ArrayList<>();
    private RecordingEventLogger sink;
    private DownloadPreconnectHelper helper;

    @Before
    public void setUp() {
        sink = ChainTestSupport.setUp();
        CacheCleaner.appCacheCleared = 0;
        AdDownloadManager.setDownloadInterceptor(new DownloadInterceptor() {
            @Override
            public long getWaitTime() {
                return 0;
            }

            @Override
            public void setCurrentAdId(long adId) {
            }

            @Override
            public boolean intercept(int id, String url, boolean fromPreconnect, long requiredBytes) {
                // Returning true claims the download, which the held test sees as a finish count
                // that stays at zero.
                interceptAsked.add(requiredBytes);
                return true;
            }

            @Override
            public boolean isIntercepting() {
                return false;
            }

            @Override
            public void resume() {
            }

            @Override
            public void cleanUp() {
            }
        });
        helper = new DownloadPreconnectHelper(new Handler(Looper.getMainLooper()));
        helper.setTask(new AdModelWrapper(1L, new AdDownloadModel.Builder().setDownloadUrl(URL).build(),
                new AdDownloadEventConfig.Builder().build(), new AdDownloadController.Builder().build()));
    }

    @After
    public void tearDown() {
        // The interceptor is static on AdDownloadManager, so clearing it keeps later tests from
        // reaching this test's list.
        AdDownloadManager.setDownloadInterceptor(null);
    }

    /** Job 4: with enough free space the download goes on once; so does one whose header fetch gives no size. */
    @Test
    public void downloadGoesOnWhenTheSizeFits() {
        // anyKey(1) answers 1 for every setting key, which switches the space check on.
        DownloadSetting.setGlobalSettings(anyKey(1));
        // Robolectric's registerStats takes block count, free blocks and available blocks, so all
        // 1000 blocks of the data directory read as free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);

        helper.startPreconnect(ID, 0, 1000, listener);
        // idleFor runs the main-looper tasks due within one simulated second, so a delayed check
        // has run before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, finished[0]);
        // With 0 in the third argument the helper waits on a header fetch; the next line completes
        // it with no headers, so no size is known.
        helper.startPreconnect(ID, 0, 0, listener);
        DownloadPreconnecter.lastListener.onFetchFinished(Collections.emptyMap());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, finished[0]);
        assertTrue(interceptAsked.isEmpty());
        assertEquals(0, CacheCleaner.appCacheCleared);
    }

    /** Not enough space even after cleanup: the app cache is cleared, the interceptor is asked for the bytes needed and the download is held. */
    @Test
    public void downloadIsHeldWhenSpaceStaysShort() {
        DownloadSetting.setGlobalSettings(anyKey(1));
        // With 0 free and 0 available blocks the space stays short even after the app cache is
        // cleared.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);

        helper.startPreconnect(ID, 100, 1000, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, finished[0]);
        // The expected figure, 1000 * 2 + 1 - 100 = 1901, is built from the third and second
        // arguments of the call above.
        assertEquals(Collections.singletonList(1000L * 2 + 1 - 100), interceptAsked);
        assertEquals(1, CacheCleaner.appCacheCleared);
        assertTrue(AdInfoCache.getInstance().getByUrl(URL).isIntercepted());
        assertEquals(2, sink.events.size());
    }

    /** With the check off in the settings the download goes on at once. */
    @Test
    public void downloadGoesOnAtOnceWhenTheCheckIsOff() {
        // setUp left the settings null, and no looper idling happens, so the listener must have
        // run synchronously inside startPreconnect.
        helper.startPreconnect(ID, 0, 1000, listener);
        assertEquals(1, finished[0]);
        assertTrue(interceptAsked.isEmpty());
    }
}
