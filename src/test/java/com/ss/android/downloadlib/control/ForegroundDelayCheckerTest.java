/*
 * Tests ForegroundDelayChecker, which calls back once after a delay. It gives false when the app
 * has stayed in front and true when the app is in the background or has only just come back. The
 * results list is a CopyOnWriteArrayList because callbacks arrive from the library's workers while
 * the test thread reads the list.
 */
package com.ss.android.downloadlib.control;

import static com.ss.android.downloadlib.control.ControlTestSupport.anyKey;
import static com.ss.android.downloadlib.control.ControlTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ss.android.downloadlib.addownload.AdDownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForegroundDelayCheckerTest {
    private final List<Boolean> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        ControlTestSupport.setUp();
    }

    @Test
    public void appLongInFrontGivesFalseAfterTheConfiguredDelay() throws Exception {
        // checkAfterDelay takes its delay from settings, here 100 for every key.
        AdDownloadManager.setSettings(anyKey(100));
        ForegroundDelayChecker checker = ForegroundDelayChecker.getInstance();
        Robolectric.buildActivity(Activity.class).setup();
        // The app has been in front for 150 ms, longer than the delay, before the check is asked
        // for.
        Thread.sleep(150);
        checker.checkAfterDelay(results::add);
        Thread.sleep(50);
        // 50 ms in, the 100 delay has not yet run out, so nothing has arrived.
        assertTrue(results.isEmpty());
        assertTrue(waitUntil(() -> results.size() == 1, 2000));
        assertEquals(List.of(false), results);
    }

    @Test
    public void appInTheBackgroundOrJustBackGivesTrue() throws Exception {
        // No activity exists, so the app is in the background and the answer is true.
        ForegroundDelayChecker.getInstance().scheduleCheck(results::add, 50);
        assertTrue(waitUntil(() -> results.size() == 1, 2000));

        ForegroundDelayChecker.getInstance().scheduleCheck(results::add, 400);
        Thread.sleep(100);
        // The activity comes up 100 ms into the 400 ms delay; an app that has only just returned
        // still gives true.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(waitUntil(() -> results.size() == 2, 2000));
        assertEquals(List.of(true, true), results);
    }
}
