// Stand-in for the ad SDK's full-screen video wrapper: it has no video to give, so each load
// answers with the SDK's no-fill error. A test may set fill to get a video instead.
package com.zenvivel.toutiaolibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import api.fullvideo.FullVideo_API_TT;

public class TT_FullVideo {
    /** No-fill error of the SDK. */
    public static final int NO_AD = 20001;
    /** Set only by tests: loads then succeed. */
    public static boolean fill;

    private FullVideo_API_TT.TTFullVideoListener listener;

    public void LoadTTFullVideo(Activity activity, String codeId, int orientation,
                                FullVideo_API_TT.TTFullVideoListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        Log.i("TT_FullVideo", fill ? "load: fill" : "load: no fill");
        this.listener = listener;
        if (fill) {
            handler.post(listener::onFullScreenVideoCachedReady);
        } else {
            handler.post(() -> listener.onError(NO_AD, "no ad"));
        }
    }

    /** Plays the loaded video: show, complete, close. */
    public void show(Activity activity) {
        FullVideo_API_TT.TTFullVideoListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onObShow();
            l.onVideoComplete();
            l.onObClose();
        });
    }
}
