/*
 * Exercises DeepLinkLauncher under Robolectric. Each test first resets the shared recorders
 * through DeepLinkTestSupport.setUp and turns the AnyHandler shadow on or off, which decides
 * whether any activity resolves an intent. It then installs settings built by anyKey, calls a
 * launcher method and checks several outcomes: the started intent, the OpenResult type and code,
 * and the events, dispatcher calls, network requests and download tasks the helpers recorded. Some
 * launches run on another thread, so the tests poll for them with waitUntil. Dispatcher calls are
 * posted to the main thread, so the main looper is idled before they are read.
 */
package com.ss.android.downloadlib.deeplink;

import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.ENCODED;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.ad;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.anyKey;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.anyName;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.dispatcher;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.hasEvent;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.holds;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.network;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.sink;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.ss.android.downloadlib.activity.JumpKllkActivity;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.downloadlib.addownload.model.OpenResult;
import com.ss.android.downloadlib.task.core.DownloadTask;
import com.ss.android.downloadlib.task.core.DownloadTaskManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeepLinkTestSupport.AnyHandler.class)
public class DeepLinkLauncherTest {
    /**
     * Package name used as the deep link target. Several tests recognise the market fallback by a
     * started data string that ends with it.
     */
    private static final String TARGET = "com.example.target";

    private Application app;

    @Before
    public void setUp() {
        // Must run before anything else in each test. It clears the static recorders shared by
        // every test class and sets AnyHandler.on back to false, so one test's events cannot
        // satisfy another's assertions.
        DeepLinkTestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() creates, starts and resumes a fresh Activity, so the launcher methods that take an
     * Activity get one whose started intents shadowOf(activity) can read.
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void launchPrimitivesOpenAUriAPackageAndAMarketPage() throws Exception {
        // Registers an activity with a MAIN/LAUNCHER filter for TARGET, giving openByPackage a
        // launchable component; the next assertion expects exactly this component to be started.
        ComponentName main = new ComponentName(TARGET, TARGET + ".Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        // The context passed is null, yet the test expects type 3 and a start recorded on the
        // application.
        assertEquals(3, DeepLinkLauncher.openByPackage(null, TARGET).getType());
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

        // From here on every intent resolves to the HANDLER activity, so openDeepLink succeeds
        // with type 5 and a null code.
        DeepLinkTestSupport.AnyHandler.on = true;
        OpenResult market = DeepLinkLauncher.openDeepLink(app, TARGET);
        assertEquals(5, market.getType());
        assertNull(market.getCode());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened.getDataString().endsWith(TARGET));
        // The start is made from the application rather than an Activity, which on Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The start waits for the configured delay (here 1 ms) on the executor; the dispatch of
        // an ad whose log is not shown yet goes to the main thread.
        AdDownloadManager.setSettings(anyKey("", 1, null));
        Uri page = Uri.parse("https://example.com/page");
        assertEquals(5, DeepLinkLauncher.openUriWithCallback(app, page, ad(true, false)).getType());
        // The start happens on another thread after the delay, so the test polls for up to five
        // seconds instead of reading the started intent at once.
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(page, shadowOf(app).getNextStartedActivity().getData());
        shadowOf(Looper.getMainLooper()).idle();
        // The dispatcher call only exists once the posted main-thread work has run, which is why
        // the looper is idled first; its first argument is 8 for this uri path.
        assertEquals(8, dispatcher.calls.get(0)[0]);
    }

    @Test
    public void launchFailuresGiveTheirCodes() {
        AdModelWrapper wrapper = ad(true, false);
        // AnyHandler is off, so nothing resolves. Unresolved intents give type 6 with code 13, a
        // uri without a scheme or a null uri gives 12, and an empty target or a null context gives
        // 11. Opening by package gives type 4, with 22 for an uninstalled package and 11 for an
        // empty name.
        assertResult(6, 13, DeepLinkLauncher.openDeepLink(app, TARGET));
        assertResult(6, 13, DeepLinkLauncher.openUriWithCallback(app, Uri.parse("https://example.com"), wrapper));
        assertResult(6, 12, DeepLinkLauncher.openUriWithCallback(app, Uri.parse("no-scheme"), wrapper));
        assertResult(6, 12, DeepLinkLauncher.openUriIntent(app, null));
        assertResult(6, 11, DeepLinkLauncher.openDeepLink(app, ""));
        assertResult(6, 11, DeepLinkLauncher.openDeepLinkWithModel(null, wrapper, TARGET));
        assertResult(4, 22, DeepLinkLauncher.openByPackage(app, "com.example.missing"));
        assertResult(4, 11, DeepLinkLauncher.openByPackage(app, ""));
        // None of the failing calls may start anything.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A handler exists, but the global switch blocks the launch.
        DeepLinkTestSupport.AnyHandler.on = true;
        // Global settings that answer 1 for every key turn the switch on. The result is code 25
        // and nothing starts, even though AnyHandler now resolves the intent.
        DownloadSetting.setGlobalSettings(anyKey("", 1, null));
        assertResult(6, 25, DeepLinkLauncher.openDeepLink(app, TARGET));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The code is compared boxed because getCode returns an Integer, which is null on success, as
     * the market result above shows.
     */
    private static void assertResult(int type, int code, OpenResult result) {
        assertEquals(type, result.getType());
        assertEquals(Integer.valueOf(code), result.getCode());
    }

    @Test
    public void activityLaunchersStartOnlyHandledIntents() {
        Activity activity = activity();
        Uri uri = Uri.parse("https://example.com/a");
        // Each of the three starters returns false and starts nothing while no activity resolves
        // the uri. Once AnyHandler is on, each returns true and starts an intent whose data is the
        // uri.
        assertFalse(DeepLinkLauncher.startUriActivity(activity, uri));
        assertFalse(DeepLinkLauncher.startViewIntent(activity, uri));
        assertFalse(DeepLinkLauncher.startViewActivity(activity, uri));
        assertNull(shadowOf(activity).getNextStartedActivity());

        DeepLinkTestSupport.AnyHandler.on = true;
        assertTrue(DeepLinkLauncher.startUriActivity(activity, uri));
        assertEquals(uri, shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(DeepLinkLauncher.startViewIntent(activity, uri));
        assertEquals(uri, shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(DeepLinkLauncher.startViewActivity(activity, uri));
        assertEquals(uri, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void settingsFlowsBuildTheUriOpenItAndReport() throws Exception {
        // Caches ad 7, which the settings flows below look up through the id 7 they are given.
        ad(true, false);
        Activity activity = activity();
        DeepLinkTestSupport.AnyHandler.on = true;
        // Every string setting answers ENCODED and every number answers 1, so the delay is 1 ms
        // and each parameter name the builder reads from settings is the same text.
        AdDownloadManager.setSettings(anyKey(ENCODED, 1, null));

        DeepLinkLauncher.openWithBuilderParams(activity, TARGET, 7, "payload");
        Uri built = shadowOf(activity).getNextStartedActivity().getData();
        // The query parameter names come from settings, so the test collects the values without
        // naming keys and expects TARGET and the payload among them.
        List<String> values = new ArrayList<>();
        for (String name : built.getQueryParameterNames()) {
            values.add(built.getQueryParameter(name));
        }
        assertTrue(values.contains(TARGET));
        assertTrue(values.contains("payload"));
        // Matches an event whose extras hold both -1 and 8 under any keys.
        assertTrue(hasEvent(-1, 8));

        // Pinned to the given package, started after the delay, and the ad's log marked shown.
        DeepLinkLauncher.openUrlWithPackage(app, TARGET, 7, "com.example.store", false);
        // The log flag is set before the delayed start, so it is asserted without waiting.
        assertTrue(AdInfoCache.getInstance().getModelWrapper(7).adInfo.isLogShown());
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals("com.example.store", shadowOf(app).getNextStartedActivity().getPackage());
        shadowOf(Looper.getMainLooper()).idle();
        // The first dispatcher argument is 12 here, while the uri flow with a callback gave 8, so
        // the argument tells these two launch paths apart.
        assertEquals(12, dispatcher.calls.get(0)[0]);
        assertTrue(hasEvent(-1, 7));
    }

    @Test
    public void trackingUriOpensTheLoggedUrlAndAddsThePairOnlyWhenConfigured() {
        ad(true, false);
        Activity activity = activity();
        DeepLinkTestSupport.AnyHandler.on = true;

        // Default settings: the started data is exactly the url the success log records.
        DeepLinkLauncher.openWithTrackingUri(activity, TARGET, 7);
        // setUp left the settings empty, so no pair is appended and the started data equals the
        // url in the success event.
        String plain = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(plain.endsWith(TARGET));
        assertTrue(hasEvent(-1, 10, plain));

        // With a configured pair, the pair follows the logged url.
        sink.events.clear();
        // With a string setting configured, the started data grows past plain, while the success
        // event still holds exactly plain.
        AdDownloadManager.setSettings(anyKey(ENCODED, 0, null));
        DeepLinkLauncher.openWithTrackingUri(activity, TARGET, 7);
        String tracked = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(tracked.startsWith(plain));
        assertTrue(tracked.length() > plain.length());
        assertTrue(hasEvent(-1, 10, plain));
    }

    @Test
    public void settingsFlowFailuresFallBackAndReport() {
        ad(true, false);
        Activity activity = activity();
        // Numbers answer 0 and AnyHandler stays off, so no launch in this test resolves.
        AdDownloadManager.setSettings(anyKey(ENCODED, 0, null));

        // Nothing handles the built uri: results 2, and the fallback's code 13 is reported.
        DeepLinkLauncher.openWithBuilderParams(activity, TARGET, 7, "payload");
        assertTrue(hasEvent(2, 8));
        // The failure goes out as its own event, with 13 under the code key of its extras.
        assertTrue(failureReported(13));

        // The configured package is not installed: results 3, whatever the data.
        DeepLinkLauncher.openDeepLinkWithJson(activity, TARGET, 7, "{\"k\":\"v\"}", "{}");
        assertTrue(hasEvent(3, 5));
        // Data that is not a JSON object: results 4.
        DeepLinkLauncher.openDeepLinkWithJson(activity, TARGET, 7, "not json", "{}");
        assertTrue(hasEvent(4, 5));
        // Neither JSON flow starts anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * optInt gives 0 for events without a code key, so those never match a nonzero code.
     */
    private static boolean failureReported(int code) {
        return sink.events.stream().anyMatch(e -> e.getExtJson().optInt("code") == code);
    }

    @Test
    public void openDeepLinkWithModelTriesItsRoutesInOrder() throws Exception {
        DeepLinkTestSupport.AnyHandler.on = true;
        // Every route is listed in the settings.
        AdDownloadManager.setSettings(anyKey(ENCODED, 0, anyName()));

        // No route fits this ROM: the plain market link.
        OpenResult plain = DeepLinkLauncher.openDeepLinkWithModel(app, ad(true, false), TARGET);
        assertEquals(5, plain.getType());
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith(TARGET));

        // setManufacturer changes Build.MANUFACTURER for the rest of this test, which selects the
        // route that fits; type 7 marks a route taken.
        ShadowBuild.setManufacturer("oppo");
        assertEquals(7, DeepLinkLauncher.openDeepLinkWithModel(app, ad(true, true), TARGET).getType());
        // The route taken here starts JumpKllkActivity directly instead of a view intent.
        assertEquals(JumpKllkActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Without enableAM no route is tried.
        assertEquals(5, DeepLinkLauncher.openDeepLinkWithModel(app, ad(false, true), TARGET).getType());
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith(TARGET));

        // The delayed route opens the link, then submits a download task and logs success.
        ShadowBuild.setManufacturer("vivo");
        assertEquals(7, DeepLinkLauncher.openDeepLinkWithModel(app, ad(true, false), TARGET).getType());
        // This route finishes on another thread, so the test polls for its success event before it
        // reads the first submitted task: type 1, status 0.
        assertTrue(waitUntil(() -> hasEvent(-1, 2)));
        DownloadTask task = DownloadTaskManager.getInstance().submitted.get(0);
        assertEquals(1, task.type);
        assertEquals(0, task.status);

        // Two routes fit this ROM; the lookup request comes first, so the delegate is not used.
        ShadowBuild.setManufacturer("huawei");
        assertEquals(7, DeepLinkLauncher.openDeepLinkWithModel(app, ad(true, false), TARGET).getType());
        // The pair 10 and 9 is the one OpenTasksTest expects from OpenUrlTask for an empty reply.
        // setUp makes the network answer every call with an empty success.
        assertTrue(waitUntil(() -> hasEvent(10, 9)));
        assertEquals("request", network.requests.get(0)[0]);
        assertTrue(TTDelegateActivity.CALLS.isEmpty());
    }

    @Test
    public void sendOpenResultReportsTheOutcome() throws Exception {
        AdModelWrapper wrapper = ad(true, false);
        // On this ROM the uri's scheme is not checked.
        ShadowBuild.setManufacturer("oppo");
        DeepLinkTestSupport.AnyHandler.on = true;
        // The JSON object passed in collects the outcome; the failure one is checked afterwards
        // for code 13.
        JSONObject opened = new JSONObject();
        assertTrue(DeepLinkLauncher.sendOpenResult(app, wrapper, "https://example.com/a", opened, true, 1));
        assertEquals(Uri.parse("https://example.com/a"), shadowOf(app).getNextStartedActivity().getData());
        // A success sends at least two events. The count is kept to locate the failure's events
        // that follow.
        int sent = sink.events.size();
        assertTrue(sent >= 2);

        DeepLinkTestSupport.AnyHandler.on = false;
        JSONObject failed = new JSONObject();
        assertFalse(DeepLinkLauncher.sendOpenResult(app, wrapper, "https://example.com/a", failed, true, 1));
        // The failure carries the open code and goes out as a second event.
        assertTrue(holds(failed, 13));
        // A failure adds exactly two events, and the second one carries 13 in its extras.
        assertEquals(sent + 2, sink.events.size());
        assertTrue(holds(sink.events.get(sent + 1).getExtJson(), 13));
    }
}
