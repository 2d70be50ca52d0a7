package com.ss.android.downloadlib.deeplink;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler on the given looper that hands each message to its callback.
 */
public class CallbackHandler extends Handler {
    private final MessageCallback callback;

    public interface MessageCallback {
        void handleMessage(Message message);
    }

    public CallbackHandler(Looper looper, MessageCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        callback.handleMessage(message);
    }
}
