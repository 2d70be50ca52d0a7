/*
 * Checks how EventJsonBuilder fills event JSON from a DownloadInfo, the AdDownloadInfo cached
 * under the same id, per-download settings and the host app's package info. The assertions count
 * keys and compare values without naming keys. The first test caches ad info 610, so every group
 * writes its ad-dependent fields. The second uses id 620, which nothing caches, to show which
 * fields are then left out.
 */
package com.ss.android.downloadlib.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventJsonBuilderTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdDownloadManager.setContext(app);
        // Sets the host package's version to 2.5 and 25, which putRuntimeInfo and the
        // installed-app entry of putDownloadSettings report back.
        PackageInfo host = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        host.versionName = "2.5";
        host.versionCode = 25;
    }

    /**
     * 250 of 1000 bytes done, status -3 and two chunks; putDownloadStats turns the bytes into the
     * ratio 250 / 1000 = 0.25.
     */
    private static DownloadInfo download(int id) {
        DownloadInfo download = new DownloadInfo();
        download.setId(id);
        download.setCurBytes(250);
        download.setTotalBytes(1000);
        download.setRealStatus(-3);
        download.setChunkCount(2);
        download.setTitle("title");
        download.setNetworkQuality("good");
        download.setSavePath("/sdcard/Download");
        download.setName("game.apk");
        return download;
    }

    /**
     * Collects the values in key order so assertions need no key names. opt keeps each stored
     * type, so the byte counts compare as Long.
     */
    private static List<Object> values(JSONObject js) {
        List<Object> values = new ArrayList<>();
        for (Iterator<String> keys = js.keys(); keys.hasNext(); ) {
            values.add(js.opt(keys.next()));
        }
        return values;
    }

    @Test
    public void eachGroupWritesItsFieldsFromTheObjectsAndSettings() throws Exception {
        // The final 610 matches download(610), through which the builders find the create time
        // 111, the mime type and the extra value 6100.
        AdDownloadInfo info = new AdDownloadInfo(new AdDownloadModel.Builder().setAdId(61).setExtraValue(6100)
                .setMimeType("application/x-test").setDownloadUrl("https://example.com/61.apk").build(),
                new AdDownloadEventConfig.Builder().build(), new AdDownloadController.Builder().build(), 610);
        info.setCreateTime(111L);
        AdInfoCache.getInstance().put(info);

        JSONObject basic = new JSONObject();
        EventJsonBuilder.putBasicDownloadInfo(download(610), basic);
        // 8 download fields, the ad's 2 times, 3 environment flags.
        assertEquals(13, basic.length());
        assertTrue(values(basic).containsAll(List.of(1000L, 250L, 2, "title", "good", "game.apk", -3, 111L)));

        JSONObject event = new JSONObject();
        EventJsonBuilder.putDownloadEvent(download(610), event);
        // the basic fields, the dialog flag and the ad info's patch flag and mime type
        assertEquals(16, event.length());
        assertTrue(values(event).contains("application/x-test"));

        JSONObject stats = new JSONObject();
        EventJsonBuilder.putDownloadStats(download(610), stats);
        // putDownloadStats also changes the ad info, leaving its open count at 1 after this first
        // call, and writes 1 next to the 0.25 ratio.
        assertEquals(1, info.getOpenCount());
        assertTrue(values(stats).containsAll(List.of(0.25, 1)));

        // Every array setting of download 610 lists the host package and one package that is not
        // installed.
        DownloadSetting.setSettings(610, new JSONObject() {
            @Override
            public JSONArray optJSONArray(String name) {
                return new JSONArray().put(RuntimeEnvironment.getApplication().getPackageName()).put("no.such.app");
            }
        });
        JSONObject settings = new JSONObject();
        EventJsonBuilder.putDownloadSettings(settings, 610);
        // the installed app's entry and the permission flag; the unknown app is skipped
        assertEquals(2, settings.length());
        // The installed app's entry joins its version name and code, so it starts with 2.5 and
        // ends with 25.
        assertTrue(values(settings).stream().anyMatch(v -> v.toString().startsWith("2.5") && v.toString().endsWith("25")));

        // putAdKeyValue writes only the extra value, as the string 6100. putRuntimeInfo writes the
        // version code, then the name.
        assertEquals(List.of("6100"), values(EventJsonBuilder.putAdKeyValue(new JSONObject(), info)));
        assertEquals(List.of(25, "2.5"), values(EventJsonBuilder.putRuntimeInfo(new JSONObject(), info)));

        JSONObject device = new JSONObject();
        EventJsonBuilder.putDeviceStatus(device);
        // Device status includes Build.BRAND and Build.MODEL among its values.
        assertTrue(values(device).containsAll(List.of(Build.BRAND, Build.MODEL)));
    }

    @Test
    public void withoutCachedAdInfoOnlyTheDownloadFieldsAreWritten() {
        JSONObject stats = new JSONObject();
        EventJsonBuilder.putDownloadStats(download(620), stats);
        // With no ad info cached under 620, putDownloadStats writes nothing.
        assertEquals(0, stats.length());

        JSONObject event = new JSONObject();
        EventJsonBuilder.putDownloadEvent(download(620), event);
        // 11 is the 8 download fields plus the 3 environment flags; the two ad times, the dialog
        // flag, the patch flag and the mime type are dropped, 16 - 5 = 11.
        assertEquals(11, event.length());

        JSONObject flagsOnly = new JSONObject();
        // A null download still gets the 3 environment flags.
        EventJsonBuilder.putBasicDownloadInfo(null, flagsOnly);
        assertEquals(3, flagsOnly.length());
    }
}
