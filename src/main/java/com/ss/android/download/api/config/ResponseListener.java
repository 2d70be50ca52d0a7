package com.ss.android.download.api.config;

/**
 * The answer of one NetworkClient request.
 */
public interface ResponseListener {
    void onResponse(String response);

    void onError(Throwable t);
}
