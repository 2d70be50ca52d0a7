/*
 * Tests AdTimerHelper: the timeout and flags it reads from settings, its foreground wait and its
 * polling for an installed package. Results are observed through a callback list and the recording
 * sink that ControlTestSupport.setUp registers. The polling tests sleep in real time, because the
 * library polls on its own workers.
 */
package com.ss.android.downloadlib.control;

import static com.ss.android.downloadlib.control.ControlTestSupport.ad;
import static com.ss.android.downloadlib.control.ControlTestSupport.anyKey;
import static com.ss.android.downloadlib.control.ControlTestSupport.install;
import static com.ss.android.downloadlib.control.ControlTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ss.android.download.api.config.RecordingEventLogger;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdDownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdTimerHelperTest {
    private RecordingEventLogger sink;

    @Before
    public void setUp() {
        sink = ControlTestSupport.setUp();
    }

    @Test
    public void timeoutsAndFlagsComeFromTheAdsConfig() {
        AdDownloadInfo info = ad(1, "timer.config");
        // With the empty settings from setUp, both a null info and a real one fall back to 3000 ms
        // and every flag is off.
        assertEquals(3000, AdTimerHelper.getTimeoutMillis(null));
        assertEquals(3000, AdTimerHelper.getTimeoutMillis(info));
        assertFalse(AdTimerHelper.isAutoOpenEnabled(info) || AdTimerHelper.isFlagTwoSet(info)
                || AdTimerHelper.isFlagThreeSet(info) || AdTimerHelper.isFlagFourSet(info));
        // Every int and long setting now reads 1, and the timeout becomes 1000 ms, so a setting of
        // 1 gives 1000 ms; each flag turns on.
        AdDownloadManager.setSettings(anyKey(1));
        assertEquals(1000, AdTimerHelper.getTimeoutMillis(info));
        assertTrue(AdTimerHelper.isAutoOpenEnabled(info) && AdTimerHelper.isFlagTwoSet(info)
                && AdTimerHelper.isFlagThreeSet(info) && AdTimerHelper.isFlagFourSet(info));
    }

    @Test
    public void inFrontPollsUntilThePackageIsInstalledAndReportsOnce() throws Exception {
        // Set up through resume, so the app is in front before the wait starts.
        Robolectric.buildActivity(Activity.class).setup();
        AdDownloadInfo info = ad(2, "timer.polled");
        List<Boolean> results = new ArrayList<>();
        AdTimerHelper.waitForForeground(info, results::add);
        // In front, waitForForeground calls back false at once and leaves resume support off.
        assertEquals(List.of(false), results);
        assertFalse(info.isSupportsResume());

        // For 1.3 s no event arrives while the package is absent.
        Thread.sleep(1300);
        assertEquals(0, sink.events.size());
        install("timer.polled");
        // After installation exactly one event arrives within 3 s, and another 1.3 s adds none, so
        // polling stops once it has reported.
        assertTrue(waitUntil(() -> sink.events.size() == 1, 3000));
        Thread.sleep(1300);
        assertEquals(1, sink.events.size());
    }

    @Test
    public void pollingStopsWhenThePackageIsNeverInstalled() throws Exception {
        AdDownloadManager.setSettings(anyKey(0));
        AdDownloadInfo info = ad(3, "timer.never");
        // With every setting 0, the scheduled retry has already stopped by the time of the install
        // 300 ms later, so it logs nothing.
        AdTimerHelper.scheduleRetry(info, 3);
        Thread.sleep(300);
        install("timer.never");
        Thread.sleep(300);
        assertEquals(0, sink.events.size());
    }
}
