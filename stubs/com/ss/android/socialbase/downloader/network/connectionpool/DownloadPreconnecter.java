// Stand-in for the download engine's connection pool: records the header fetch asked for; a test answers it.
package com.ss.android.socialbase.downloader.network.connectionpool;

import com.ss.android.socialbase.downloader.network.IFetchHttpHeadInfoListener;

public class DownloadPreconnecter {
    public static String lastUrl;
    public static IFetchHttpHeadInfoListener lastListener;

    public static void asyncFetchHttpHeadInfo(String url, IFetchHttpHeadInfoListener listener) {
        lastUrl = url;
        lastListener = listener;
    }
}
