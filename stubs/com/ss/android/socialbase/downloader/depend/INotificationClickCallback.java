// Stand-in for the engine's download notification click callback; DownloadRequest only stores it.
package com.ss.android.socialbase.downloader.depend;

public interface INotificationClickCallback {
}
