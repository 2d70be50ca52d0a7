/*
 * Tests the deep-link manager singleton. It covers handing a stored activity over, the unsafe-link
 * check driven by settings, and how startDeepLinkDownload branches on a saved config, on the
 * result of a web check and on a missing id or package. setUp registers the stub network client
 * through the support class and clears the recorded delegate-activity calls, so each test's
 * assertions on CALLS and client.requests see only its own work. The manager and the config
 * repository are shared singletons, so each test uses ad ids of its own.
 */
package com.ss.android.downloadlib.addownload.compliance;

import static com.ss.android.downloadlib.addownload.compliance.ComplianceTestSupport.ad;
import static com.ss.android.downloadlib.addownload.compliance.ComplianceTestSupport.await;
import static com.ss.android.downloadlib.addownload.compliance.ComplianceTestSupport.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ss.android.download.api.config.StubNetworkClient;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.DownloadHandler;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.downloadlib.addownload.model.DeepLinkConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkManagerTest {
    /**
     * A singleton, so an activity left set here would still be there in the next test; the first
     * test asserts null before it sets one.
     */
    private final DeepLinkManager manager = DeepLinkManager.getInstance();
    private StubNetworkClient client;

    @Before
    public void setUp() {
        client = ComplianceTestSupport.register();
        TTDelegateActivity.CALLS.clear();
    }

    @Test
    public void hands_the_activity_on_once_and_opens_the_page_of_a_saved_config() {
        assertNull(manager.takeActivity());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        manager.setActivity(activity);
        // takeActivity gives the activity back once and then null, so the manager holds it for
        // only a single hand-over.
        assertSame(activity, manager.takeActivity());
        assertNull(manager.takeActivity());

        AdModelWrapper model = ad(31, "com.example.saved", null);
        DeepLinkConfig config = new DeepLinkConfig();
        config.adId = 31;
        // With a config saved for ad 31, the download goes straight to a delegate launch carrying
        // the config's link id and sends no network request.
        DeepLinkRepository.getInstance().saveConfig(config);
        assertTrue(manager.startDeepLinkDownload(model));
        assertArrayEquals(new Object[]{"launch", config.getLinkId()}, TTDelegateActivity.CALLS.get(0));
        assertTrue(client.requests.isEmpty());
    }

    @Test
    public void a_web_url_off_the_set_pattern_is_unsafe() {
        AdModelWrapper model = ad(32, "com.example.web", null);
        // Under the settings in place before the override, the model's web URL is not judged
        // unsafe.
        assertFalse(manager.isUnsafeDeepLink(model.downloadModel));
        // settings answering "1" for any key: the switch is on and the pattern is "1"
        AdDownloadManager.setSettings(new JSONObject() {
            @Override
            public Object opt(String name) {
                return "1";
            }
        });
        // The model's own URL does not match the pattern "1", so it is now unsafe, while a deep
        // link built with "1" as its second argument is not. Only opt is overridden, so the
        // settings answer "1" only where they are read through opt.
        assertTrue(manager.isUnsafeDeepLink(model.downloadModel));
        assertFalse(manager.isUnsafeDeepLink(new AdDownloadModel.Builder().setIsAd(true)
                .setDeepLink(new DeepLink(null, "1", null)).build()));
    }

    @Test
    public void a_failed_or_empty_web_check_resumes_the_download() throws Exception {
        AdModelWrapper model = ad(34, "com.example.resume", null);
        DownloadHandler handler = new DownloadHandler(model.downloadModel.getDownloadUrl());
        // The next request fails. The manager still returns true, and the handler created for the
        // model's download URL gets one continue call, awaited because it comes later.
        client.answerFailure(new IOException("offline"));
        assertTrue(manager.startDeepLinkDownload(model));
        await(() -> handler.continueCalls == 1);
        assertEquals(1, client.requests.size());
        assertTrue(TTDelegateActivity.CALLS.isEmpty());

        AdModelWrapper noHandler = ad(35, "com.example.nohandler", null);
        // An empty success body and no handler for this ad's URL: the path ends in events 11 and 7
        // for id 35, the first awaited and the second then checked.
        client.answerSuccess("");
        assertTrue(manager.startDeepLinkDownload(noHandler));
        await(() -> sent(35, 11));
        assertTrue(sent(35, 7));
    }

    @Test
    public void without_an_id_or_a_package_nothing_is_asked() {
        AdModelWrapper model = ad(36, null, "{}");
        // Returns false without a request, and events 3 and 6 are recorded for id 36.
        assertFalse(manager.startDeepLinkDownload(model));
        assertTrue(sent(36, 3));
        assertTrue(sent(36, 6));
        assertTrue(client.requests.isEmpty());
    }
}
