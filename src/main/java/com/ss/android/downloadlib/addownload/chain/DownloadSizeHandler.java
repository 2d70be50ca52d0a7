/*
 * Shows a size dialog for an ad download, instead of letting the chain go on, when the ad's config
 * enables it and the file's known total size is within a per-flag limit. handle() stores a
 * listener in a static field and, when a delete callback is given, a wrapping ActionCallback in
 * another static field; both are exposed through the static getters. Continue, cancel and delete
 * each clear the listener and report an event through sendLogEvent(). Only cancel hands control
 * back with chainCallback.proceed(). Every key and message text is rebuilt at call time by
 * decode().
 */
package com.ss.android.downloadlib.addownload.chain;

import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdEventModel;
import com.ss.android.downloadlib.DownloadManagerProxy;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.ProgressCalculator;
import com.ss.android.downloadlib.addownload.callback.ActionCallback;
import com.ss.android.downloadlib.addownload.callback.DialogActionListener;
import com.ss.android.downloadlib.db.AdEventReporter;
import com.ss.android.downloadlib.deeplink.AdConfigReader;
import com.ss.android.downloadlib.deeplink.JsonUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSizeHandler implements DownloadDialogInterceptor {
    /**
     * Holds the delete wrapper from the latest handle() call that got a non-null actionCallback; a
     * later call without one leaves the old wrapper in place.
     */
    private static ActionCallback callback = null;
    /**
     * Replaced by each handle() call that reaches the dialog, and set back to null by the
     * continue, cancel and delete handlers.
     */
    private static DialogActionListener listener = null;
    /**
     * Character table read by decode(); indexes 0 to 201 are split into fixed ranges, one per
     * string used in this class.
     */
    private static short[] encoded = new short[202];

    public static ActionCallback getCallback() {
        return callback;
    }

    public static void setCallback(ActionCallback callback) {
        DownloadSizeHandler.callback = callback;
    }

    public static DialogActionListener getListener() {
        return listener;
    }

    @Override
    public boolean handle(final AdDownloadInfo adDownloadInfo, int downloadStatus, final ChainCallback chainCallback, final ActionCallback actionCallback) {
        if (adDownloadInfo == null) {
            return false;
        }
        if (!isInterceptEnabled(adDownloadInfo)) {
            return false;
        }
        // Looks the record up by task key when one is set, otherwise by download URL; with no
        // record there are no sizes to show, so the step is skipped.
        DownloadInfo downloadInfo = !TextUtils.isEmpty(adDownloadInfo.getTaskKey()) ? DownloadManagerProxy.getInstance(AdDownloadManager.getContext()).getDownloadInfoByTaskKey(adDownloadInfo.getTaskKey(), null, true) : DownloadManagerProxy.getInstance(AdDownloadManager.getContext()).getDownloadInfoByUrl(adDownloadInfo.getDownloadUrl());
        if (downloadInfo == null) {
            return false;
        }
        // curBytes is the display value from ProgressCalculator rather than the raw byte count.
        final long curBytes = ProgressCalculator.getDisplayCurBytes(downloadInfo.getId(), downloadInfo.getCurBytes(), downloadInfo.getTotalBytes());
        final long totalBytes = downloadInfo.getTotalBytes();
        // Only files with a known positive total that is at most the limit get the dialog; with
        // the default 100 MB limit, 104857600 bytes passes and 104857601 bytes does not.
        if (curBytes < 0 || totalBytes <= 0 || totalBytes > getSizeLimit(adDownloadInfo.getModelFlag())) {
            return false;
        }
        // Whole megabytes, truncated: 5242879 bytes gives 4.
        final int curMb = (int) (curBytes / 1048576);
        listener = new DialogActionListener() {
            private static short[] encoded = new short[43];

            @Override
            public void onContinue() {
                DownloadSizeHandler.listener = null;
                DownloadSizeHandler.this.sendLogEvent(curMb, curMb, adDownloadInfo, decode(0, 15, 9154), decode(15, 22, 9948));
            }

            @Override
            public void onCancel() {
                DownloadSizeHandler.listener = null;
                DownloadSizeHandler.this.sendLogEvent(curMb, curMb, adDownloadInfo, decode(22, 37, 2573), decode(37, 43, 2408));
                // Only cancel resumes the chain, so the next interceptor runs for the same ad.
                chainCallback.proceed(adDownloadInfo);
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }
        };
        // The message is filled with the remaining size, total minus displayed current bytes, as
        // formatted text.
        String format = String.format(decode(172, 196, 9508), JsonUtils.formatSize(totalBytes - curBytes));
        if (actionCallback != null) {
            // The wrapper logs the delete first and then calls the caller's delete.
            setCallback(new ActionCallback() {
                private static short[] encoded = new short[21];

                @Override
                public void delete() {
                    DownloadSizeHandler.listener = null;
                    DownloadSizeHandler.this.sendLogEvent(curMb, curMb, adDownloadInfo, decode(0, 15, -24373), decode(15, 21, -31131));
                    actionCallback.delete();
                }

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }
            });
        }
        // The listener and callback are assigned before the dialog is shown; three more decoded
        // strings are passed along with the message.
        TTDelegateActivity.showSizeDialog(adDownloadInfo, format, decode(200, 202, 8214), decode(196, 198, 8245), decode(198, 200, 948));
        return true;
    }

    /**
     * Reads a limit in megabytes from the settings for the given flag, default 100, and converts
     * it to bytes: 100 * 1024 * 1024 = 104857600.
     */
    private int getSizeLimit(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt(decode(0, 30, 6500), 100) * 1024 * 1024;
    }

    /**
     * The ad's config switch must equal exactly 1 (a missing value counts as 0) and the model must
     * also allow interception.
     */
    private boolean isInterceptEnabled(AdEventModel adEventModel) {
        return AdConfigReader.read(adEventModel).optInt(decode(133, 172, 9047), 0) == 1 && adEventModel.isInterceptable();
    }

    /**
     * Sends one event for the ad with the two strings and the two integers; a JSONException only
     * prints its trace, so the event still goes out with whatever fields were added.
     */
    private void sendLogEvent(int i, final int i2, final AdDownloadInfo adDownloadInfo, final String str, final String str2) {
        final JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt(decode(30, 49, 2871), str);
            jSONObject.putOpt(decode(49, 70, 5210), str2);
            jSONObject.putOpt(decode(70, 92, 1336), Integer.valueOf(i));
            jSONObject.putOpt(decode(92, 112, 4501), Integer.valueOf(i2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithObject(decode(112, 133, 6845), jSONObject, adDownloadInfo);
    }

    // Decodes an XOR-obfuscated string from the encoded table.
    private static String decode(int start, int end, int key) {
        // Each output char is the table entry XOR key, kept to 16 bits; start is inclusive and end
        // exclusive, so the result has end - start characters.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
