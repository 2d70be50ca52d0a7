/*
 * Claims an ad action, reports an event and stops the chain when a setting enables this and the ad
 * was created within a recent window. The window comes from settings in seconds, default 300.
 */
package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.db.AdEventReporter;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeWindowHandler implements ActionInterceptor {
    private static short[] encoded = new short[127];

    private boolean isEnabled(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt(decode(37, 81, 9173), 0) == 1;
    }

    private long getWindowSeconds(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt(decode(0, 37, 9004), 300);
    }

    @Override
    public boolean handle(AdDownloadInfo adDownloadInfo, int downloadStatus, ChainCallback chainCallback) {
        if (adDownloadInfo == null) {
            return false;
        }
        if (!isEnabled(adDownloadInfo.getModelFlag())) {
            return false;
        }
        // Age and window are both in milliseconds: with the default 300 seconds, an ad created
        // 300000 ms ago is inside and 300001 ms is not.
        if (System.currentTimeMillis() - adDownloadInfo.getCreateTime() <= getWindowSeconds(adDownloadInfo.getModelFlag()) * 1000) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.putOpt(decode(81, 100, 8490), decode(100, 113, 8726));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AdEventReporter.getInstance().sendEventWithObject(decode(113, 127, 7652), jSONObject, adDownloadInfo);
            return true;
        }
        return false;
    }

    // Decodes an XOR-obfuscated string from the encoded table.
    private static String decode(int start, int end, int key) {
        // Each output char is the table entry XOR key, kept to 16 bits; end is exclusive.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
