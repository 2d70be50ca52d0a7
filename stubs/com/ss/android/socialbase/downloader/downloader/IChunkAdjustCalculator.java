// Stand-in for the engine's chunk size adjuster; DownloadRequest only stores it.
package com.ss.android.socialbase.downloader.downloader;

public interface IChunkAdjustCalculator {
}
