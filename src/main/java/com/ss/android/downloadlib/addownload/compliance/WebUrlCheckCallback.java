/*
 * Runs the deep link lookup request for one ad on the async task and turns the reply into a
 * Boolean by having DeepLinkManager parse and save it.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.download.api.config.ResponseListener;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.deeplink.AsyncTaskBuilder;

import java.util.HashMap;

class WebUrlCheckCallback implements AsyncTaskBuilder.AsyncCallback<String, Boolean> {
    private static short[] $ = {5404, 5406, 5391};
    final long logExtraId;
    final DeepLinkManager deepLinkManager;
    final long adId;

    WebUrlCheckCallback(DeepLinkManager deepLinkManager, long logExtraId, long adId) {
        this.deepLinkManager = deepLinkManager;
        this.logExtraId = logExtraId;
        this.adId = adId;
    }
    @Override
    public Boolean onResult(String url) {
        // Starts false; onResponse overwrites it with parseAndSaveConfig's result, and onError
        // leaves it unchanged. The value returned is whatever is stored when request returns.
        final boolean[] result = {false};
        HashMap<String, Object> extra = new HashMap<>();
        AdDownloadManager.getNetworkClient().request($(0, 3, 5467), url, extra, new ResponseListener() {
            @Override
            public void onResponse(String responseText) {
                result[0] = deepLinkManager.parseAndSaveConfig(logExtraId, adId, responseText);
            }

            @Override
            public void onError(Throwable e) {
                // the result stays false
            }
        });
        return result[0];
    }

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ($[start + i] ^ key);
        }
        return new String(chars);
    }
}
