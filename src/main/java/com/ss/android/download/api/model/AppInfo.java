package com.ss.android.download.api.model;

/**
 * The host app's ids, registered by the library's caller on AdDownloadManager.
 */
public class AppInfo {
    public String appId;

    public String appName;
}
