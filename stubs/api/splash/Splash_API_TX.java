// Stand-in for the TX network's splash API: it has no ad to give, so each load answers with the
// SDK's no-fill error. A test may set fill to get an ad instead.
package api.splash;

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
        SplashAnswer.answer("Splash_API_TX", fill, () -> {
            listener.onLoaded();
            listener.onPresent();
        }, listener::onDismissed, () -> listener.onFailed(NO_AD, "no ad"));
    }

    public interface TXSplashListener {
        void onLoaded();

        void onFailed(String code, String msg);

        void onPresent();

        void onClick();

        void onDismissed();
    }
}
