// Stand-in for the engine's hook run when a download completes; DownloadRequest only stores it.
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadCompleteHandler {
}
