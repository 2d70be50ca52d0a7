/*
 * Tests the retry that AdTimerHelper.waitForForeground leaves behind after it reports false. On
 * the app's next return to the front, the retry can mark the ad resumable, log one event and call
 * back true. The second test shows two cases that cut this short: the settings interval has
 * passed, or the package is installed and the open timeout has run out. Assertions follow activity
 * setup directly, so the retry runs during that setup on the test thread.
 */
package com.ss.android.downloadlib.control;

import static com.ss.android.downloadlib.control.ControlTestSupport.ad;
import static com.ss.android.downloadlib.control.ControlTestSupport.anyKey;
import static com.ss.android.downloadlib.control.ControlTestSupport.install;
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

/**
 * The retry runs when the app, left in the background by waitForForeground, comes back to the front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForegroundRetryTaskTest {
    private RecordingEventLogger sink;
    /**
     * A plain ArrayList is enough because each callback here arrives on the test thread.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        sink = ControlTestSupport.setUp();
    }

    @Test
    public void returnToTheFrontMarksResumeReportsAndCallsBack() {
        AdDownloadInfo info = ad(10, "retry.back");
        AdTimerHelper.waitForForeground(info, results::add);
        // The first answer is false, and nothing is logged until the app returns.
        assertEquals(List.of(false), results);
        assertEquals(0, sink.events.size());

        // The return runs the retry at once: a true callback, resume support turned on and one
        // event.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of(false, true), results);
        assertTrue(info.isSupportsResume());
        assertEquals(1, sink.events.size());
        // The listener acts once.
        Robolectric.buildActivity(Activity.class).setup().stop();
        assertEquals(2, results.size());
    }

    @Test
    public void intervalPassedOrInstalledTooLateGivesNoCallback() throws Exception {
        // Interval 1 ms: the return only reports.
        AdDownloadManager.setSettings(anyKey(1));
        AdDownloadInfo late = ad(11, "retry.late");
        AdTimerHelper.waitForForeground(late, results::add);
        Thread.sleep(20);
        // The return comes 20 ms later, past the 1 ms interval.
        Robolectric.buildActivity(Activity.class).setup().stop();
        // The return logged an event but gave no callback, and resume support stays off.
        assertEquals(List.of(false), results);
        assertFalse(late.isSupportsResume());
        assertEquals(1, sink.events.size());

        // Installed and the open timeout (0 s) passed: nothing at all.
        AdDownloadManager.setSettings(anyKey(0));
        install("retry.installed");
        AdTimerHelper.waitForForeground(ad(12, "retry.installed"), results::add);
        Thread.sleep(20);
        Robolectric.buildActivity(Activity.class).setup();
        // The new wait still answers false at once; the return adds neither a callback nor an
        // event, so the sink stays at the earlier one.
        assertEquals(List.of(false, false), results);
        assertEquals(1, sink.events.size());
    }
}
