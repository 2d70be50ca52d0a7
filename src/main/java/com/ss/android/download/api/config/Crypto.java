package com.ss.android.download.api.config;

/**
 * The caller's request encryption, registered with AdDownloadManager.
 */
public interface Crypto {
    byte[] encrypt(byte[] data, int length);
}
