// Stand-in for the engine's retry delay calculator; DownloadRequest only stores it.
package com.ss.android.socialbase.downloader.downloader;

public interface IRetryDelayTimeCalculator {
}
