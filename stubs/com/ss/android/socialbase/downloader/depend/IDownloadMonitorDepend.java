// Stand-in for the engine's download monitor hooks; DownloadRequest only stores it.
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadMonitorDepend {
}
