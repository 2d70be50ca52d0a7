// Stand-in for the TT network's splash API: it has no ad to give, so each load answers with the
// SDK's no-fill error. A test may set fill to get an ad instead.
package api.splash;

import android.content.Context;
import android.widget.FrameLayout;

public class Splash_API_TT {
    /** No-fill error of the SDK. */
    public static final int NO_AD = 20001;
    /** Set only by tests: loads then succeed. */
    public static boolean fill;

    private static final Splash_API_TT INSTANCE = new Splash_API_TT();

    public static Splash_API_TT getInstance() {
        return INSTANCE;
    }

    public void LoadSplash(Context context, String codeId, FrameLayout container, int timeout, TTSplashListener listener) {
        SplashAnswer.answer("Splash_API_TT", fill, () -> {
            listener.onLoaded();
            listener.onShow();
        }, listener::onTimeOver, () -> listener.onError(NO_AD, "no ad"));
    }

    public interface TTSplashListener {
        void onLoaded();

        void onClicked();

        void onError(int code, String msg);

        void onTimeOver();

        void onShow();
    }
}
