/*
 * Round-trip tests for AdDownloadInfo's JSON form. buildInfo fills an info from an
 * AdDownloadModel, an AdDownloadEventConfig, an AdDownloadController and a model flag, then sets
 * the rest through setters and public fields. The first test serializes it with toJson, reparses
 * the text and reads it back with fromJson, checking values one by one through their getters and
 * then comparing the copy's JSON with the original key by key. The second test checks fromJson on
 * null and on an object whose string reads throw, where the failure goes to the monitor registered
 * on AdDownloadManager.
 */
package com.ss.android.downloadad.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.download.api.config.RecordingMonitor;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.AdDownloadManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class AdDownloadInfoTest {

    private static AdDownloadInfo buildInfo() throws Exception {
        // The DeepLink's first argument comes back as the open URL; its second, the web URL, has
        // no getter and is covered only by the key comparison.
        AdDownloadModel model = new AdDownloadModel.Builder()
                .setAdId(4101L).setExtraValue(4102L).setLogExtra("{\"req\":\"r1\"}").setPackageName("com.example.game")
                .setExtra(new JSONObject("{\"k\":7}")).setIsAd(false).setVersionCode(31).setVersionName("3.1")
                .setDownloadUrl("https://example.com/game.apk").setModelType(5).setMimeType("application/x-test")
                .setAppName("Game").setAppIcon("https://example.com/icon.png").setTaskKey("task-1")
                .setDeepLink(new DeepLink("game://open", "https://example.com/web", null)).build();
        AdDownloadEventConfig config = new AdDownloadEventConfig.Builder()
                .setClickButtonTag("tag-1").setRefer("refer-1").setIsEnableV3Event(true).build();
        AdDownloadController controller = new AdDownloadController.Builder()
                .setIsEnableBackDialog(true).setLinkMode(2).setDownloadMode(3).setEnableShowComplianceDialog(false)
                .setIsAutoDownloadOnCardShow(true).setEnableNewActivity(false).setEnableAH(false).setEnableAM(false)
                .build();
        // 77 is the model flag, read back through getModelFlag.
        AdDownloadInfo info = new AdDownloadInfo(model, config, controller, 77);
        info.setPreloadMode(3);
        info.setRetryCount(4);
        // started and finished have no setters and are set directly; both must survive the round
        // trip.
        info.started.set(true);
        info.finished.set(true);
        info.setScene(6);
        info.setReportTag("report-1");
        info.setClickCount(8);
        // The override time is read back through getEffectiveTime.
        info.setOverrideTime(123456L);
        info.setOpenCount(9);
        info.setEventTime(222L);
        info.setLastClickTime(333L);
        // A negative status must come back unchanged.
        info.setDownloadStatus(-3);
        info.setNeedDialog(true);
        info.setShouldPatch(true);
        info.setFailMessage("disk full");
        info.setCreateTime(444L);
        info.setSuccessTime(555L);
        info.setCanResume(true);
        info.setFunnelType(2);
        info.setEnableAutoOpen(false);
        info.setLogShown(true);
        return info;
    }

    @Test
    public void toJsonThenFromJsonKeepsEveryField() throws Exception {
        AdDownloadInfo info = buildInfo();
        JSONObject json = info.toJson();
        // 50 fields, each under its own key.
        assertEquals(50, json.length());

        // Reparsing from the text drops any shared object references, so fromJson sees only what
        // toJson wrote.
        AdDownloadInfo copy = AdDownloadInfo.fromJson(new JSONObject(json.toString()));

        assertEquals(4101L, copy.getAdId());
        assertEquals(4102L, copy.getExtraValue());
        assertEquals("{\"req\":\"r1\"}", copy.getLogExtra());
        assertEquals(3, copy.getPreloadMode());
        assertEquals("com.example.game", copy.getPackageName());
        assertFalse(copy.isAd());
        // The start time is never set here, so the copy is compared with whatever the original
        // holds.
        assertEquals(info.getStartTime(), copy.getStartTime());
        // The nested extra object is compared by its text form.
        assertEquals("{\"k\":7}", copy.getExtra().toString());
        assertEquals(31, copy.getVersionCode());
        assertEquals("3.1", copy.getVersionName());
        assertEquals(77, copy.getModelFlag());
        assertTrue(copy.isEnableV3Event());
        assertEquals(4, copy.getRetryCount());
        assertEquals("tag-1", copy.getClickButtonTag());
        assertEquals("refer-1", copy.getRefer());
        assertEquals("https://example.com/game.apk", copy.getDownloadUrl());
        assertTrue(copy.isEnableBackDialog());
        assertTrue(copy.started.get());
        assertTrue(copy.finished.get());
        assertEquals(6, copy.getScene());
        assertEquals("report-1", copy.getReportTag());
        assertEquals("game://open", copy.getOpenUrl());
        assertEquals(2, copy.getLinkMode());
        assertEquals("Game", copy.getAppName());
        assertEquals(8, copy.getClickCount());
        assertEquals(123456L, copy.getEffectiveTime());
        assertEquals(9, copy.getOpenCount());
        assertEquals(333L, copy.getLastClickTime());
        assertEquals(-3, copy.getDownloadStatus());
        assertTrue(copy.isNeedDialog());
        assertEquals("application/x-test", copy.getMimeType());
        assertTrue(copy.isShouldPatch());
        assertEquals("disk full", copy.getFailMessage());
        assertEquals(444L, copy.getCreateTime());
        assertEquals(555L, copy.getSuccessTime());
        assertTrue(copy.isCanResume());
        assertEquals(2, copy.getFunnelType());
        assertFalse(copy.isEnableNewActivity());
        assertFalse(copy.isAutoInstallAllowed());
        assertFalse(copy.isInterceptable());
        assertFalse(copy.isEnabled());
        assertTrue(copy.isLogShown());
        assertEquals("task-1", copy.getTaskKey());
        // The fields without a getter (app icon, download and model type, web url, compliance
        // dialog, card-show download, event time) are compared by value under each key.
        JSONObject again = copy.toJson();
        // Iterates over the original's keys only. Each value is compared as text, and a key
        // missing from the copy's JSON comes back null through opt, becomes the string null, and
        // counts as differing.
        Iterator<String> keys = json.keys();
        int differing = 0;
        while (keys.hasNext()) {
            String key = keys.next();
            if (!String.valueOf(json.opt(key)).equals(String.valueOf(again.opt(key)))) {
                differing++;
            }
        }
        // Counting mismatches lets one assertion cover every key, including those without a
        // getter.
        assertEquals(0, differing);
    }

    @Test
    public void fromJsonReturnsNullForNullAndReportsAFailedRead() {
        // A null object gives a null result.
        assertNull(AdDownloadInfo.fromJson(null));

        RecordingMonitor monitor = new RecordingMonitor();
        // Registered on AdDownloadManager and cleared at the end of the test, so later tests don't
        // report to it.
        AdDownloadManager.setMonitor(monitor);
        // Every optString call throws, so the first string field that fromJson reads fails.
        JSONObject broken = new JSONObject() {
            @Override
            public String optString(String name) {
                throw new IllegalStateException("unreadable");
            }
        };
        // put declares the checked JSONException, which is swallowed here; the object then holds
        // one key.
        try {
            broken.put("x", 1);
        } catch (Exception ignored) {
        }
        AdDownloadInfo partial = AdDownloadInfo.fromJson(broken);
        // The reads before the failing one are kept, the rest keep their defaults.
        assertNotNull(partial);
        assertEquals(0L, partial.getAdId());
        assertNull(partial.getPackageName());
        // The failure is reported once, with the thrown exception as the second recorded element
        // of the call.
        assertEquals(1, monitor.calls.size());
        assertTrue(monitor.calls.get(0)[1] instanceof IllegalStateException);
        AdDownloadManager.setMonitor(null);
    }
}
