// Stand-in for the ad server's HTTP client that the SDK's caller registers with
// AdDownloadManager.setNetworkClient: no network. It records each request and answers at once,
// before returning, with the text or the failure a test set (default: success with "").
package com.ss.android.download.api.config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubNetworkClient implements NetworkClient {
    public final List<Object[]> requests = new CopyOnWriteArrayList<>();

    private String response = "";

    private Throwable failure;

    public void answerSuccess(String text) {
        response = text;
        failure = null;
    }

    public void answerFailure(Throwable t) {
        failure = t;
    }

    @Override
    public void request(String method, String url, Map<String, Object> params, ResponseListener listener) {
        requests.add(new Object[]{"request", method, url, params});
        answer(listener);
    }

    @Override
    public void post(String url, byte[] body, String contentType, int flag, ResponseListener listener) {
        requests.add(new Object[]{"post", url, body, contentType, flag});
        answer(listener);
    }

    private void answer(ResponseListener listener) {
        if (failure != null) {
            listener.onError(failure);
        } else {
            listener.onResponse(response);
        }
    }
}
