/*
 * Runs OpenSchemeTask and OpenUrlTask directly on the test thread and checks the network request
 * each one makes and how each one handles the reply. setUp caches ad 7, configures every setting
 * and turns AnyHandler on, so the market fallback always resolves. The stub network's canned reply
 * then decides which result is logged, paired with 5 for the scheme task and 9 for the url task.
 */
package com.ss.android.downloadlib.deeplink;

import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.ENCODED;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.ad;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.anyKey;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.hasEvent;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.holds;
import static com.ss.android.downloadlib.deeplink.DeepLinkTestSupport.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeepLinkTestSupport.AnyHandler.class)
public class OpenTasksTest {
    private static final String TARGET = "com.example.target";

    private Application app;
    private AdModelWrapper wrapper;

    @Before
    public void setUp() {
        DeepLinkTestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        wrapper = ad(true, false);
        // String settings answer ENCODED and numbers answer 0 for every key.
        AdDownloadManager.setSettings(anyKey(ENCODED, 0, null));
        DeepLinkTestSupport.AnyHandler.on = true;
    }

    @Test
    public void schemeTaskPostsTheEncryptedUrlAndActsOnTheReply() throws Exception {
        List<String> plain = new ArrayList<>();
        byte[] encrypted = {1, 2, 3};
        // The hook records the plain JSON it receives and returns a fixed array. The test can then
        // check that the post carries exactly those bytes and that the plain body holds TARGET.
        AdDownloadManager.setCrypto((data, length) -> {
            plain.add(new String(data, 0, length, StandardCharsets.UTF_8));
            return encrypted;
        });
        network.answerSuccess("{}");

        // run() is called directly, so the request, the reply handling and the fallback have all
        // happened when it returns.
        new OpenSchemeTask(TARGET, app, wrapper).run();

        // Each recorded request holds the method name at index 0 and the body or url at index 2.
        Object[] request = network.requests.get(0);
        assertEquals("post", request[0]);
        assertSame(encrypted, request[2]);
        assertTrue(holds(new JSONObject(plain.get(0)), TARGET));
        // The reply names no source: the market link opens instead and results 5 are logged.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith(TARGET));
        assertTrue(hasEvent(5, 5));
    }

    @Test
    public void urlTaskRequestsTheLookupAndActsOnTheReply() {
        new OpenUrlTask(TARGET, app, wrapper).run();

        Object[] request = network.requests.get(0);
        assertEquals("request", request[0]);
        Uri lookup = Uri.parse((String) request[2]);
        // The first query parameter of the lookup url carries TARGET; its name comes from settings
        // and is not checked.
        assertEquals(TARGET, lookup.getQueryParameter(lookup.getQueryParameterNames().iterator().next()));
        // An empty reply holds no url: the market link opens instead and results 10 are logged.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith(TARGET));
        assertTrue(hasEvent(10, 9));
    }

    @Test
    public void failedOrUnreadableRepliesFallBackAndReport() {
        // A failed call puts the exception's message into the extras, next to 7 for the scheme
        // task and 11 for the url task. Each task also opens the market link, so two started
        // intents are read.
        network.answerFailure(new IOException("offline"));
        new OpenSchemeTask(TARGET, app, wrapper).run();
        assertTrue(hasEvent(7, 5, "offline"));
        new OpenUrlTask(TARGET, app, wrapper).run();
        assertTrue(hasEvent(11, 9, "offline"));
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith(TARGET));
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith(TARGET));

        // A success body that does not parse gives 6 for the scheme task.
        network.answerSuccess("not json");
        new OpenSchemeTask(TARGET, app, wrapper).run();
        assertTrue(hasEvent(6, 5));
    }
}
