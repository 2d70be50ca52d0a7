// Stand-in for the TX network's splash API: it has no ad to give, so each load answers with the
// SDK's no-fill error. A test may set fill to get an ad instead.
package api.splash;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class Splash_API_TX {
    /** No-fill error of the SDK. */
    public static final String NO_AD = "5004";
    /** Set only by tests: loads then succeed. */
    public static boolean fill;

    private static final Splash_API_TX INSTANCE = new Splash_API_TX();

    public static Splash_API_TX getInstance() {
        return INSTANCE;
    }

    public void loadSplashTx(FrameLayout container, String posId, TXSplashListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        Log.i("Splash_API_TX", fill ? "load: fill" : "load: no fill");
        if (fill) {
            handler.post(() -> {
                listener.onLoaded();
                listener.onPresent();
            });
            handler.postDelayed(listener::onDismissed, 3000);
        } else {
            handler.post(() -> listener.onFailed(NO_AD, "no ad"));
        }
    }

    public interface TXSplashListener {
        void onLoaded();

        void onFailed(String code, String msg);

        void onPresent();

        void onClick();

        void onDismissed();
    }
}
