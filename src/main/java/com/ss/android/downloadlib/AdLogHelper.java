package com.ss.android.downloadlib;

import com.ss.android.downloadlib.deeplink.JsonUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

/**
 * Writes a download's fields into an event's JSON.
 */
public class AdLogHelper {
    /**
     * The download's id, url, byte counts and status. A null download writes nothing.
     */
    public static void putDownloadInfo(JSONObject json, DownloadInfo info) {
        if (info == null) {
            return;
        }
        JsonUtils.putSafely(json, "download_id", info.getId());
        JsonUtils.putSafely(json, "download_url", info.getUrl());
        JsonUtils.putSafely(json, "cur_bytes", info.getCurBytes());
        JsonUtils.putSafely(json, "total_bytes", info.getTotalBytes());
        JsonUtils.putSafely(json, "real_status", info.getRealStatus());
    }

    /**
     * Where the downloaded file lies and its type, for the install event.
     */
    public static void putInstallInfo(JSONObject json, DownloadInfo info) {
        if (info == null) {
            return;
        }
        JsonUtils.putSafely(json, "save_path", info.getSavePath());
        JsonUtils.putSafely(json, "file_name", info.getName());
        JsonUtils.putSafely(json, "mime_type", info.getMimeType());
    }
}
