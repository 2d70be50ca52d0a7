// Stand-in for the SDK's toasts and dialogs that the caller registers with
// AdDownloadManager.setDownloadDispatcher: nothing is shown; each call's arguments are kept.
package com.ss.android.download.api.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.android.download.api.download.DownloadModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordingDownloadDispatcher implements DownloadDispatcher {
    public final List<Object[]> calls = new CopyOnWriteArrayList<>();

    @Override
    public void dispatchAction(int type, Context context, DownloadModel model, String message, Drawable icon, int duration) {
        calls.add(new Object[]{type, context, model, message, icon, duration});
    }
}
