// Stand-in for the ad SDK's full-screen video API: only the listener the app implements.
package api.fullvideo;

public class FullVideo_API_TT {
    public interface TTFullVideoListener {
        void onObShow();

        void onFullScreenVideoCachedReady();

        void onVideoComplete();

        void onObVideoBarClick();

        void onObClose();

        void onSkippedVideo();

        void onError(int code, String message);
    }
}
