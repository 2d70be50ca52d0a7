/*
 * Tests the delayed install check of DownloadEventScheduler against the main looper clock. setUp
 * gives each test fresh state: a new event sink, a reset scheduler singleton, empty global
 * download settings, a policy that reads policyDisabled, scheduler settings from anyKey(1), and an
 * empty AppInstallHelper.startedIds. check() caches an ad and schedules a check; each test then
 * moves the looper clock and counts logged events and started install ids.
 */
package com.ss.android.downloadlib.addownload;

import static com.ss.android.downloadlib.control.ControlTestSupport.ad;
import static com.ss.android.downloadlib.control.ControlTestSupport.anyKey;
import static com.ss.android.downloadlib.control.ControlTestSupport.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ss.android.download.api.config.RecordingEventLogger;
import com.ss.android.download.api.config.RecordingMonitor;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.control.ControlTestSupport;
import com.ss.android.socialbase.appdownloader.AppInstallHelper;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadEventSchedulerTest {
    private RecordingEventLogger sink;
    /**
     * Read by the policy lambda at each check, so a test can flip it without registering a new
     * policy.
     */
    private boolean policyDisabled;

    @Before
    public void setUp() {
        sink = ControlTestSupport.setUp();
        // Clearing the static field by name makes getInstance build a new scheduler for each test.
        ReflectionHelpers.setStaticField(DownloadEventScheduler.class, "instance", null);
        DownloadSetting.setGlobalSettings(new JSONObject());
        AdDownloadManager.setDownloadMonitor(new RecordingMonitor());
        AdDownloadManager.setInstallCheckPolicy(() -> policyDisabled);
        // Enabled, with a delay and a minimum interval of 1 ms.
        AdDownloadManager.setSettings(anyKey(1));
        // startedIds is static and shared across tests, so it is emptied here.
        AppInstallHelper.startedIds.clear();
    }

    /**
     * The ad is cached under its id and package before the check is scheduled; the DownloadInfo
     * carries only the download id.
     */
    private void check(int downloadId, long adId, String packageName, String extraInfo) {
        AdInfoCache.getInstance().put(ad(adId, packageName));
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setId(downloadId);
        DownloadEventScheduler.getInstance().scheduleInstallCheck(downloadInfo, adId, 0, packageName, null, null, extraInfo);
    }

    @Test
    public void dueCheckReportsAndStartsTheInstall() {
        check(7, 40, "des.start", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        // idle() runs only tasks already due, so at clock time zero the delayed check has not run.
        assertTrue(AppInstallHelper.startedIds.isEmpty());
        assertEquals(0, sink.events.size());

        // 10 ms passes the 1 ms delay: download 7 is started and one event is logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(List.of(7), AppInstallHelper.startedIds);
        assertEquals(1, sink.events.size());
    }

    @Test
    public void installedOrInvalidReportsWithoutInstall() {
        install("des.installed");
        check(8, 41, "des.installed", "{}");
        check(9, 42, "des.invalid", "");
        // Both checks run within 20 ms; the installed package and the empty extra info each log
        // one event and start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(2, sink.events.size());
        assertTrue(AppInstallHelper.startedIds.isEmpty());
    }

    @Test
    public void checkDisabledDoesNothing() {
        policyDisabled = true;
        check(11, 44, "des.policy", "{}");
        // Each disabled case gets a full minute, far past the 1 ms delay, so a check that was
        // merely late would still show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // A missing policy also leaves the check off.
        AdDownloadManager.setInstallCheckPolicy(null);
        check(12, 45, "des.nopolicy", "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AdDownloadManager.setInstallCheckPolicy(() -> false);
        // Empty settings turn the check off even when the policy allows it.
        AdDownloadManager.setSettings(new JSONObject());
        check(13, 46, "des.off", "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(0, sink.events.size());
        assertTrue(AppInstallHelper.startedIds.isEmpty());
    }
}
