// Stand-in for the engine's per-download dependency hooks; DownloadRequest only stores it.
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadDepend {
}
