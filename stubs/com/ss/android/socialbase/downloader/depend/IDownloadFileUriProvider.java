// Stand-in for the engine's provider of the downloaded file's uri; DownloadRequest only stores it.
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadFileUriProvider {
}
