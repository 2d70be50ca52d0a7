package com.ss.android.socialbase.downloader.constants;

/**
 * How a new download joins the engine's queue. DownloadRequest starts with ENQUEUE_NONE.
 */
public enum EnqueueType {
    ENQUEUE_NONE
}
