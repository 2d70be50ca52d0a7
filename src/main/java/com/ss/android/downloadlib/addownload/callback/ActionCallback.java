package com.ss.android.downloadlib.addownload.callback;

/**
 * Deletes the download a dialog was shown for.
 */
public interface ActionCallback {
    void delete();
}
