/*
 * Tests the compliance checker that posts an ad to a network client and hands the page URL of the
 * answer to a callback, or reports failure with an event code. A stub network client answers or
 * fails on demand and records each request. Answers are collected in a thread-safe list and
 * awaited, since the checker works off the test thread. Failure cases are checked through the
 * event codes that ComplianceTestSupport.sent finds for the ad.
 */
package com.ss.android.downloadlib.addownload.compliance;

import static com.ss.android.downloadlib.addownload.compliance.ComplianceTestSupport.ad;
import static com.ss.android.downloadlib.addownload.compliance.ComplianceTestSupport.await;
import static com.ss.android.downloadlib.addownload.compliance.ComplianceTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.android.download.api.config.RecordingDownloadDispatcher;
import com.ss.android.download.api.config.StubNetworkClient;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ComplianceCheckerTest {
    private StubNetworkClient client;
    /**
     * Holds each callback result in order: the page URL on success, or the word failure.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private final ComplianceCallback callback = new ComplianceCallback() {
        @Override
        public void onSuccess(String pageUrl) {
            answers.add(pageUrl);
        }

        @Override
        public void onFailure() {
            answers.add("failure");
        }
    };

    @Before
    public void setUp() {
        client = ComplianceTestSupport.register();
    }

    /**
     * Serialises a config with only status and page URL set, in the form the checker parses from
     * the network answer.
     */
    private static String answer(int status, String pageUrl) {
        ComplianceConfig config = new ComplianceConfig();
        config.setStatus(status);
        config.setPageUrl(pageUrl);
        return ComplianceConfig.toJsonString(config);
    }

    @Test
    public void posts_the_ad_and_hands_on_the_page_url_of_the_answer() throws Exception {
        client.answerSuccess(answer(0, "https://example.com/compliance"));
        ComplianceChecker.getInstance().checkCompliance(ad(11, "com.example.eleven", null), callback);
        await(() -> answers.size() == 1);
        assertEquals("https://example.com/compliance", answers.get(0));
        assertEquals(1, client.requests.size());
        assertEquals("post", client.requests.get(0)[0]);
        // Element 2 of the request is the posted body; it must carry the ad id 11 as a JSON value
        // followed by a comma.
        assertTrue(new String((byte[]) client.requests.get(0)[2]).contains(":11,"));
    }

    @Test
    public void an_empty_answer_or_one_without_a_page_fails_with_its_code() throws Exception {
        AdModelWrapper model = ad(12, "com.example.twelve", null);
        // Expected codes: an empty answer gives 404, status 1 gives 403, and status 0 without a
        // page URL gives 405.
        failsWith(model, "", 404);
        failsWith(model, answer(1, "https://example.com/compliance"), 403);
        failsWith(model, answer(0, null), 405);
        assertEquals(List.of("failure", "failure", "failure"), answers);
    }

    private void failsWith(AdModelWrapper model, String answer, int code) throws Exception {
        client.answerSuccess(answer);
        // The count before the check lets the wait stop on exactly one new answer, even though
        // earlier failures are already in the list.
        int before = answers.size();
        ComplianceChecker.getInstance().checkCompliance(model, callback);
        await(() -> answers.size() == before + 1);
        assertTrue(sent(model.adId, code));
    }

    @Test
    public void failed_requests_are_retried_six_times_then_reported_as_failures() throws Exception {
        AdModelWrapper model = ad(13, "com.example.thirteen", null);
        // With no network client the failure is reported synchronously with code 401, so no await
        // is needed before the next assertions.
        AdDownloadManager.setNetworkClient(null);
        ComplianceChecker.getInstance().checkCompliance(model, callback);
        assertTrue(sent(13, 401));
        assertEquals(List.of("failure"), answers);

        RecordingDownloadDispatcher dispatcher = new RecordingDownloadDispatcher();
        AdDownloadManager.setDownloadDispatcher(dispatcher);
        AdDownloadManager.setNetworkClient(client);
        client.answerFailure(new IOException("offline"));
        ComplianceChecker.getInstance().checkCompliance(model, callback);
        await(() -> sent(13, 402) && dispatcher.calls.size() == 1 && answers.size() == 2);
        // Seven requests are one first try plus six retries, each failing with the stubbed
        // IOException; the dispatcher's first recorded call carries 6 as its first value.
        assertEquals(7, client.requests.size());
        assertEquals(6, dispatcher.calls.get(0)[0]);
        assertEquals(List.of("failure", "failure"), answers);
    }
}
