package com.ss.android.downloadlib.addownload.callback;

/**
 * The answer to a chain dialog; each dialog uses the buttons it shows.
 */
public interface DialogActionListener {
    default void onConfirm() {
    }

    default void onContinue() {
    }

    default void onCancel() {
    }
}
