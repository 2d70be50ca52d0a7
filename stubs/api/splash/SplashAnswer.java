// Part of the splash stand-ins (no ad SDK here): answers a load on the main looper, as the SDKs do.
package api.splash;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

final class SplashAnswer {
    private SplashAnswer() {
    }

    /** With fill the ad shows at once and closes after 3 s; without, the no-fill error comes. */
    static void answer(String tag, boolean fill, Runnable shown, Runnable closed, Runnable noFill) {
        Handler handler = new Handler(Looper.getMainLooper());
        Log.i(tag, fill ? "load: fill" : "load: no fill");
        if (fill) {
            handler.post(shown);
            handler.postDelayed(closed, 3000);
        } else {
            handler.post(noFill);
        }
    }
}
