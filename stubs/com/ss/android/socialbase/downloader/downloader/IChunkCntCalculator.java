// Stand-in for the engine's chunk count calculator; DownloadRequest only stores it.
package com.ss.android.socialbase.downloader.downloader;

public interface IChunkCntCalculator {
}
