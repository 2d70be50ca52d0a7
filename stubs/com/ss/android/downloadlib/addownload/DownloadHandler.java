// Stand-in for the download engine's per-ad download controller: it registers itself for its url
// with ErrorTracker and only counts continueDownload calls.
package com.ss.android.downloadlib.addownload;

import com.ss.android.downloadlib.ErrorTracker;

public class DownloadHandler {
    public int continueCalls;

    public interface FinishListener {
        void onFinish();
    }

    public interface DelayListener {
        void onResult(long length);
    }

    public DownloadHandler(String url) {
        ErrorTracker.getInstance().putHandler(url, this);
    }

    public void continueDownload(boolean resume, boolean fromUser) {
        continueCalls++;
    }
}
