package com.ss.android.download.api.config;

import java.util.Map;

/**
 * The ad server's HTTP client, registered by the library's caller with AdDownloadManager.
 */
public interface NetworkClient {
    void request(String method, String url, Map<String, Object> params, ResponseListener listener);

    void post(String url, byte[] body, String contentType, int flag, ResponseListener listener);
}
