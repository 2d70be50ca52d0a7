// Stand-in for the KS network's splash API: it has no ad to give, so each load answers with the
// SDK's no-fill error. A test may set fill to get an ad instead.
package api.splash;

import android.widget.FrameLayout;

public class Splash_API_KS {
    /** No-fill error of the SDK. */
    public static final int NO_AD = 40003;
    /** Set only by tests: loads then succeed. */
    public static boolean fill;

    private static final Splash_API_KS INSTANCE = new Splash_API_KS();

    public static Splash_API_KS getInstance() {
        return INSTANCE;
    }

    public void loadSplashKS(FrameLayout container, long posId, KSSplashListener listener) {
        SplashAnswer.answer("Splash_API_KS", fill, () -> {
            listener.onLoaded();
            listener.onPresent();
        }, listener::onDismissed, () -> listener.onFailed(NO_AD, "no ad"));
    }

    public interface KSSplashListener {
        void onLoaded();

        void onFailed(int code, String msg);

        void onSkipped();

        void onDownloadTipsShow();

        void onClick();

        void onDownloadTipsCancel();

        void onPresent();

        void onDownloadTipsDismiss();

        void onDismissed();
    }
}
