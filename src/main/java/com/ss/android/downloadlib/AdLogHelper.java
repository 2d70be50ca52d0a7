package com.ss.android.downloadlib;

import com.ss.android.downloadlib.deeplink.EventJsonBuilder;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

/**
 * Writes a download's fields into an event's JSON through EventJsonBuilder's download fields
 * (bytes, status, save path and name among them).
 */
public class AdLogHelper {
    public static void putDownloadInfo(JSONObject json, DownloadInfo info) {
        EventJsonBuilder.putBasicDownloadInfo(info, json);
    }

    /**
     * For the install event: the same fields, which include where the downloaded file lies.
     */
    public static void putInstallInfo(JSONObject json, DownloadInfo info) {
        EventJsonBuilder.putBasicDownloadInfo(info, json);
    }
}
