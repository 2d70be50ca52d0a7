/*
 * Tests InstallResumeWatcher.resumeInstallGuide, which runs the given guide at once and may run it
 * again when the app comes back to the front. The guides counter is an instance field, and JUnit
 * builds a new instance for each test, so every test counts from zero. The sink counts the events
 * logged when the guide runs again.
 */
package com.ss.android.downloadlib.control;

import static com.ss.android.downloadlib.control.ControlTestSupport.ad;
import static com.ss.android.downloadlib.control.ControlTestSupport.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ss.android.download.api.config.RecordingEventLogger;
import com.ss.android.downloadad.api.model.AdDownloadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallResumeWatcherTest {
    private RecordingEventLogger sink;
    private int guides;

    @Before
    public void setUp() {
        sink = ControlTestSupport.setUp();
    }

    @Test
    public void guideRunsAgainOnReturnWhenTheInstallWasNotHandled() {
        AdDownloadInfo info = ad(20, "resume.pending");
        InstallResumeWatcher.resumeInstallGuide(info, () -> guides++);
        // The guide runs immediately, before any activity exists.
        assertEquals(1, guides);

        // The app returns while the package is still absent: the guide runs a second time, the ad
        // is marked pending and one event is logged.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, guides);
        assertTrue(info.hasPendingAction());
        assertEquals(1, sink.events.size());
    }

    @Test
    public void guideRunsOnceWhenInstalledInFrontOrWithoutAd() {
        install("resume.installed");
        AdDownloadInfo installed = ad(21, "resume.installed");
        InstallResumeWatcher.resumeInstallGuide(installed, () -> guides++);
        InstallResumeWatcher.resumeInstallGuide(null, () -> guides++);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Each call ran the guide once, and the return added no run, both for an installed package
        // and for a null ad; the installed ad is not marked pending.
        assertEquals(2, guides);
        assertFalse(installed.hasPendingAction());

        AdDownloadInfo inFront = ad(22, "resume.front");
        // Called while an activity is in front.
        InstallResumeWatcher.resumeInstallGuide(inFront, () -> guides++);
        // The app leaves and comes back, yet the guide is not run again, and nothing in this test
        // logs an event.
        activity.pause().stop();
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(3, guides);
        assertEquals(0, sink.events.size());
    }
}
