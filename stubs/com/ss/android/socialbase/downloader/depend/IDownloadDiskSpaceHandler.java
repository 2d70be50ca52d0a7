// Stand-in for the engine's low-disk-space handler; DownloadRequest only stores it.
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadDiskSpaceHandler {
}
