/*
 * Shared fixture for the deeplink tests. setUp registers static recorders for events, network
 * calls and dispatcher calls with AdDownloadManager. Because these fields are static and outlive
 * each test, every test must call setUp first. anyKey builds settings so tests need no key names,
 * ad caches an ad under id 7, and hasEvent and holds search recorded extras by value only.
 * AnyHandler is a Robolectric shadow that tests install through @Config, and its static flag
 * decides whether intent queries resolve.
 */
package com.ss.android.downloadlib.deeplink;

import android.app.ApplicationPackageManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.ss.android.download.api.config.RecordingDownloadDispatcher;
import com.ss.android.download.api.config.RecordingEventLogger;
import com.ss.android.download.api.config.StubNetworkClient;
import com.ss.android.download.api.model.AdEvent;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.downloadlib.task.core.DownloadTaskManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Registers the app and recording stand-ins, builds ads and answers settings and intent queries
 * without naming any of the library's hidden strings.
 */
public class DeepLinkTestSupport {
    static final RecordingEventLogger sink = new RecordingEventLogger();
    static final StubNetworkClient network = new StubNetworkClient();
    static final RecordingDownloadDispatcher dispatcher = new RecordingDownloadDispatcher();

    /** Base64 of three zero bytes: as both value and key it decodes to its first three chars. */
    static final String ENCODED = "AAAA";

    static void setUp() {
        // Wires the application and the three recorders into AdDownloadManager. The identity
        // crypto makes the encrypted body equal the plain bytes unless a test installs its own.
        AdDownloadManager.setContext(RuntimeEnvironment.getApplication());
        AdDownloadManager.setSettings(new JSONObject());
        AdDownloadManager.setEventLogger(sink);
        AdDownloadManager.setNetworkClient(network);
        AdDownloadManager.setDownloadDispatcher(dispatcher);
        AdDownloadManager.setCrypto((data, length) -> data);
        DownloadSetting.setGlobalSettings(new JSONObject());
        sink.events.clear();
        network.requests.clear();
        // The default reply is an empty success body, so flows that reach the network without a
        // test-specific reply see an empty answer.
        network.answerSuccess("");
        dispatcher.calls.clear();
        TTDelegateActivity.CALLS.clear();
        DownloadTaskManager.getInstance().submitted.clear();
        // Off by default, so intents resolve only to what the regular shadow package manager has
        // registered.
        AnyHandler.on = false;
    }

    /** Settings that answer the same text, number and array for whatever key is asked. */
    static JSONObject anyKey(final String text, final long number, final JSONArray array) {
        // Only the opt accessors are overridden; has, keys and get still see an empty object.
        // optInt truncates the long to int.
        return new JSONObject() {
            @Override public String optString(String name) { return text; }
            @Override public String optString(String name, String fallback) { return text; }
            @Override public int optInt(String name) { return (int) number; }
            @Override public int optInt(String name, int fallback) { return (int) number; }
            @Override public long optLong(String name) { return number; }
            @Override public long optLong(String name, long fallback) { return number; }
            @Override public JSONArray optJSONArray(String name) { return array; }
        };
    }

    /** An array with one entry equal to whatever name it is compared with. */
    static JSONArray anyName() {
        // equals answers true for anything, so only checks that call this entry's equals match.
        // String.equals called on a name returns false for a non-String entry.
        return new JSONArray().put(new Object() {
            @Override public boolean equals(Object other) { return true; }
            @Override public int hashCode() { return 0; }
        });
    }

    /** A cached ad (id 7, with its AdDownloadInfo) for the given AM and auto-download flags. */
    static AdModelWrapper ad(boolean enableAm, boolean oppoAutoDownload) {
        // Caches the AdDownloadInfo and the wrapper under id 7. The returned wrapper is read back
        // from the cache, so tests hold the instance the library looks up by id.
        AdDownloadModel model = new AdDownloadModel.Builder().setAdId(7).setIsAd(true).build();
        AdDownloadEventConfig config = new AdDownloadEventConfig.Builder().build();
        AdDownloadController controller = new AdDownloadController.Builder().setEnableAM(enableAm)
                .setEnableOppoAutoDownload(oppoAutoDownload).build();
        AdInfoCache.getInstance().put(new AdDownloadInfo(model, config, controller));
        AdInfoCache.getInstance().putModelWrapper(new AdModelWrapper(7, model, config, controller));
        return AdInfoCache.getInstance().getModelWrapper(7);
    }

    /** Whether some event's extras hold all the given values (under any keys). */
    static boolean hasEvent(Object... values) {
        for (AdEvent event : sink.events) {
            if (holds(event.getExtJson(), values)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the object holds each given value, once per time it is given, under any keys. */
    static boolean holds(JSONObject json, Object... values) {
        // Values are compared as strings, so 13 matches an Integer, a Long or "13" alike. Each
        // match is removed, so holds(json, -1, -1) needs two values equal to -1.
        List<String> found = new ArrayList<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            found.add(String.valueOf(json.opt(keys.next())));
        }
        for (Object value : values) {
            if (!found.remove(String.valueOf(value))) {
                return false;
            }
        }
        return true;
    }

    static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for about five seconds at most. A false result lets the assertion fail
        // instead of hanging the test.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** While on, one activity of HANDLER answers whatever intent is asked about. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class AnyHandler extends ShadowApplicationPackageManager {
        static final String HANDLER = "com.example.handler";
        /**
         * volatile because launches on background threads may query the package manager while the
         * test thread sets the flag.
         */
        static volatile boolean on;

        @Implementation
        @Override
        protected List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
            // When off, the regular shadow answers, which resolves only activities the test
            // registered, such as TARGET's launcher entry.
            if (!on) {
                return super.queryIntentActivities(intent, flags);
            }
            // Returns a single match, package HANDLER and class HANDLER.Main, whatever the
            // intent's action, data or package.
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = HANDLER;
            info.activityInfo.name = HANDLER + ".Main";
            List<ResolveInfo> list = new ArrayList<>();
            list.add(info);
            return list;
        }
    }
}
