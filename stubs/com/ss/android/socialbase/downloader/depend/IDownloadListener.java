// Stand-in for the engine's download progress listener; DownloadRequest only stores it.
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadListener {
}
