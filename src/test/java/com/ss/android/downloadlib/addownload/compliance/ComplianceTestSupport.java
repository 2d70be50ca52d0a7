/*
 * Shared setup for the compliance tests: it installs the app context, empty settings, a recording
 * event logger and a stub network client on the static AdDownloadManager. It registers ads in
 * AdInfoCache, searches the logged events for a code, and polls the main looper until a condition
 * holds. register must run before sent, since sent reads the logger that register stores.
 */
package com.ss.android.downloadlib.addownload.compliance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.android.download.api.config.RecordingEventLogger;
import com.ss.android.download.api.config.StubNetworkClient;
import com.ss.android.download.api.model.AdEvent;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;
import java.util.function.BooleanSupplier;

/** Registers the test's stand-ins on AdDownloadManager and reads the codes of the events sent. */
final class ComplianceTestSupport {
    /**
     * Set by register and read by sent; each register call replaces it, so sent only sees events
     * logged after the latest setup.
     */
    private static RecordingEventLogger logger;

    private ComplianceTestSupport() {
    }

    static StubNetworkClient register() {
        AdDownloadManager.setContext(RuntimeEnvironment.getApplication());
        // Empty settings rather than null, so every setting read falls back to its default.
        AdDownloadManager.setSettings(new JSONObject());
        logger = new RecordingEventLogger();
        AdDownloadManager.setEventLogger(logger);
        StubNetworkClient client = new StubNetworkClient();
        AdDownloadManager.setNetworkClient(client);
        return client;
    }

    /** A registered ad: its package, download url and web url. */
    static AdModelWrapper ad(long adId, String packageName, String logExtra) {
        // The download URL and the deep link's web URL are both built from the ad id, so each ad
        // gets distinct URLs.
        AdModelWrapper wrapper = new AdModelWrapper(adId, new AdDownloadModel.Builder().setAdId(adId).setIsAd(true)
                .setPackageName(packageName).setLogExtra(logExtra).setDownloadUrl("https://example.com/" + adId + ".apk")
                .setDeepLink(new DeepLink(null, "https://example.com/" + adId, null)).build(),
                new AdDownloadEventConfig.Builder().build(), new AdDownloadController.Builder().build());
        AdInfoCache.getInstance().putModelWrapper(wrapper);
        return wrapper;
    }

    /** True when an event for the ad carries the code as one of its values. */
    static boolean sent(long adId, int code) {
        for (AdEvent event : logger.events) {
            JSONObject json = event.getExtJson();
            // The ad id is checked in the loop condition, so events of other ads skip all their
            // keys.
            for (Iterator<String> it = json.keys(); event.getAdId() == adId && it.hasNext(); ) {
                Object value = json.opt(it.next());
                // Only Integer values match; a long or a string holding the same number does not
                // count.
                if (value instanceof Integer && (Integer) value == code) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until done holds, while the library's workers run. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; each round idles the main looper so
        // tasks that workers post to it get run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
