package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.download.api.config.RecordingEventLogger;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.DownloadManagerProxy;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Registers the app and a recording event sink, and makes ads and engine records for the chains.
 */
public class ChainTestSupport {
    public static final int DOWNLOAD_ID = 7071;
    public static final String APK = "application/vnd.android.package-archive";

    public static RecordingEventLogger setUp() {
        AdDownloadManager.setContext(RuntimeEnvironment.getApplication());
        AdDownloadManager.setSettings(null);
        DownloadSetting.setGlobalSettings(null);
        RecordingEventLogger sink = new RecordingEventLogger();
        AdDownloadManager.setEventLogger(sink);
        TTDelegateActivity.CALLS.clear();
        DownloadManagerProxy.getInstance(null).byUrl.clear();
        return sink;
    }

    /** Settings that answer the same number for whatever key is asked. */
    public static JSONObject anyKey(final int value) {
        return new JSONObject() {
            @Override
            public int optInt(String name, int fallback) {
                return value;
            }

            @Override
            public long optLong(String name, long fallback) {
                return value;
            }

            @Override
            public double optDouble(String name, double fallback) {
                return value;
            }
        };
    }

    /** An ad whose engine record (of the given MIME type and progress) the engine stand-in holds by URL. */
    public static AdDownloadInfo adWithRecord(String url, String mimeType, long curBytes, long totalBytes) {
        DownloadInfo record = new DownloadInfo();
        record.setId(DOWNLOAD_ID);
        record.setUrl(url);
        record.setMimeType(mimeType);
        record.setCurBytes(curBytes);
        record.setTotalBytes(totalBytes);
        DownloadManagerProxy.getInstance(null).byUrl.put(url, record);
        AdDownloadInfo ad = AdDownloadInfo.fromJson(new JSONObject());
        ad.setDownloadUrl(url);
        ad.setModelFlag(DOWNLOAD_ID);
        return ad;
    }

    /** The name of the last dialog the platform activity was asked for, or null. */
    public static Object lastDialog() {
        int n = TTDelegateActivity.CALLS.size();
        return n == 0 ? null : TTDelegateActivity.CALLS.get(n - 1)[0];
    }
}
