/*
 * Shared fixtures for the control tests. setUp puts the Robolectric application, empty settings, a
 * new recording sink and the app status manager into the library's static registry. ad builds a
 * minimal ad info, install makes a package visible to the package manager, and waitUntil polls a
 * condition in real time. AdDownloadManager keeps this state in statics, so each test class calls
 * setUp from its @Before to start clean.
 */
package com.ss.android.downloadlib.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ss.android.download.api.config.RecordingEventLogger;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.socialbase.downloader.common.AppStatusManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Registers the app and a recording event sink, builds ads, and waits for the library's workers.
 */
public class ControlTestSupport {
    /**
     * Empty settings replace any anyKey left by an earlier test, and the new sink makes event
     * counts start at zero; the sink is returned so tests can read them.
     */
    public static RecordingEventLogger setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AdDownloadManager.setContext(app);
        AdDownloadManager.setSettings(new JSONObject());
        RecordingEventLogger sink = new RecordingEventLogger();
        AdDownloadManager.setEventLogger(sink);
        AppStatusManager.getInstance().init(app);
        return sink;
    }

    /** Settings that answer the same number for whatever key is asked. */
    public static JSONObject anyKey(final long value) {
        // Only the four optInt and optLong overloads are overridden, so a setting read through
        // opt, optString, optBoolean or has still sees an empty object. The int overloads cast
        // value, so a value beyond int range wraps.
        return new JSONObject() {
            @Override
            public int optInt(String name) {
                return (int) value;
            }

            @Override
            public int optInt(String name, int fallback) {
                return (int) value;
            }

            @Override
            public long optLong(String name) {
                return value;
            }

            @Override
            public long optLong(String name, long fallback) {
                return value;
            }
        };
    }

    /**
     * An ad with only its id and package set, plus a default event config and controller.
     */
    public static AdDownloadInfo ad(long adId, String packageName) {
        return new AdDownloadInfo(new AdDownloadModel.Builder().setAdId(adId).setPackageName(packageName).build(),
                new AdDownloadEventConfig.Builder().build(), new AdDownloadController.Builder().build());
    }

    /**
     * Registers the package with Robolectric's shadow package manager, so a later check for
     * packageName finds it installed; applicationInfo carries the same name.
     */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits up to timeoutMs of real time for the condition; returns whether it came true. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The deadline is checked only after a false result, so a condition that is already true
        // returns true even with a timeout of 0. Checks are 20 ms apart, so a false answer can
        // come up to one sleep plus one evaluation past the deadline.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }
}
