package com.ss.android.downloadlib.addownload.pending;

/**
 * Marks a URL whose download waits for the storage interceptor.
 */
public interface PendingCallback {
}
