package com.ss.android.socialbase.downloader.setting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The download engine's settings: one global JSON and, where registered, one per download id.
 * Nothing registered reads as an empty JSON, so each lookup gives its default.
 */
public class DownloadSetting {
    private static volatile DownloadSetting global = new DownloadSetting(new JSONObject());

    private static final Map<Integer, DownloadSetting> perDownload = new ConcurrentHashMap<>();

    private final JSONObject json;

    private DownloadSetting(JSONObject json) {
        this.json = json;
    }

    public static void setGlobalSettings(JSONObject json) {
        global = new DownloadSetting(json == null ? new JSONObject() : json);
    }

    public static void setSettings(int downloadId, JSONObject json) {
        perDownload.put(downloadId, new DownloadSetting(json));
    }

    public static DownloadSetting obtainGlobal() {
        return global;
    }

    /**
     * The settings of that download, or the global ones when it has none.
     */
    public static DownloadSetting obtain(int downloadId) {
        DownloadSetting setting = perDownload.get(downloadId);
        return setting != null ? setting : global;
    }

    public int optInt(String key) {
        return json.optInt(key);
    }

    public int optInt(String key, int def) {
        return json.optInt(key, def);
    }

    public long optLong(String key, long def) {
        return json.optLong(key, def);
    }

    public double optDouble(String key, double def) {
        return json.optDouble(key, def);
    }

    /**
     * A bug fix is on when its key holds 1.
     */
    public boolean optBugFix(String key) {
        return json.optInt(key) == 1;
    }

    public JSONArray optJSONArray(String key) {
        return json.optJSONArray(key);
    }
}
