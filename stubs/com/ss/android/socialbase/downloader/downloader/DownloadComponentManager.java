// Stand-in for the download engine's entry point: the app context is the one registered with
// AdDownloadManager, and a connection just opens the url with java.net.URL (a file: url works).
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class DownloadComponentManager {
    public static Context getAppContext() {
        return AdDownloadManager.getContext();
    }

    public static IDownloadHttpConnection downloadWithConnection(boolean needDefaultHeaders, int maxBytes, String url,
                                                                 List<?> headers) throws IOException {
        final URL target = new URL(url);
        return () -> target.openStream();
    }
}
