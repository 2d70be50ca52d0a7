// Stand-in for the HW network's splash API: it has no ad to give, so each load answers with the
// SDK's no-fill error. A test may set fill to get an ad instead.
package api.splash;

import android.content.Context;
import android.widget.FrameLayout;

public class Splash_API_HW {
    /** No-fill error of the SDK. */
    public static final int NO_AD = 204;
    /** Set only by tests: loads then succeed. */
    public static boolean fill;

    private static final Splash_API_HW INSTANCE = new Splash_API_HW();

    public static Splash_API_HW getInstance() {
        return INSTANCE;
    }

    public void LoadSplash(Context context, String slotId, FrameLayout container, int logoRes,
                           HWSplashListener listener) {
        SplashAnswer.answer("Splash_API_HW", fill, () -> {
            listener.onLoaded();
            listener.onShow();
        }, listener::onTimeOver, () -> listener.onError(NO_AD, "no ad"));
    }

    public interface HWSplashListener {
        void onLoaded();

        void onClicked();

        void onError(int code, String msg);

        void onTimeOver();

        void onShow();
    }
}
