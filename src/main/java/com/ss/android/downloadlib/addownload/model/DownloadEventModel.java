/*
 * Carries the ids, package name and extra info of one finished download's install check; the
 * constructor's size, version code and app name are not stored.
 */
package com.ss.android.downloadlib.addownload.model;

/**
 * One install check of a finished download.
 */
public class DownloadEventModel {
    public final int downloadId;
    public final long adId;
    public final String packageName;
    public final String extraInfo;

    public DownloadEventModel(int downloadId, long adId, long totalBytes, String packageName, String versionCode, String appName, String extraInfo) {
        this.downloadId = downloadId;
        this.adId = adId;
        this.packageName = packageName;
        this.extraInfo = extraInfo;
    }
}
