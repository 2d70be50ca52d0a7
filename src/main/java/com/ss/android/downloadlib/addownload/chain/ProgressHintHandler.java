/*
 * Shows a progress dialog for an ad download when the ad's config enables it, turning byte counts
 * into a display percent and whole megabytes. handle() picks one of two message templates by
 * whether the percent is above a per-flag threshold. It then stores a static listener and, if a
 * delete callback is given, a wrapping ActionCallback, then shows the dialog and stops the chain.
 * Continue, cancel and delete each clear the listener and send an event carrying percent, current
 * and total megabytes. Only cancel resumes the chain through chainCallback.proceed().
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

public class ProgressHintHandler implements DownloadDialogInterceptor {
    /**
     * Replaced by each handle() call that reaches the dialog and set back to null by each of the
     * continue, cancel and delete handlers.
     */
    private static DialogActionListener listener = null;
    /**
     * Set only when handle() receives a non-null actionCallback; otherwise the previous wrapper
     * stays.
     */
    private static ActionCallback callback = null;
    /**
     * Character table read by decode(); indexes 0 to 268 are split into fixed ranges, one per
     * string.
     */
    private static short[] encoded = new short[269];

    public static ActionCallback getCallback() {
        return callback;
    }

    public static void setCallback(ActionCallback callback) {
        ProgressHintHandler.callback = callback;
    }

    public static DialogActionListener getListener() {
        return listener;
    }

    @Override
    public boolean handle(final AdDownloadInfo adDownloadInfo, final int downloadStatus, final ChainCallback chainCallback, final ActionCallback actionCallback) {
        if (adDownloadInfo == null) {
            return false;
        }
        if (!isInterceptEnabled(adDownloadInfo)) {
            return false;
        }
        // Looks the record up by task key when one is set, otherwise by download URL.
        DownloadInfo downloadInfo = !TextUtils.isEmpty(adDownloadInfo.getTaskKey()) ? DownloadManagerProxy.getInstance(AdDownloadManager.getContext()).getDownloadInfoByTaskKey(adDownloadInfo.getTaskKey(), null, true) : DownloadManagerProxy.getInstance(AdDownloadManager.getContext()).getDownloadInfoByUrl(adDownloadInfo.getDownloadUrl());
        if (downloadInfo == null) {
            return false;
        }
        // The raw byte count drives the percent and megabyte figures; the displayed count is used
        // only for the message text.
        final long curBytes = downloadInfo.getCurBytes();
        long totalBytes = downloadInfo.getTotalBytes();
        // Rejecting a zero total keeps the percent division below from dividing by zero.
        if (curBytes < 0 || totalBytes <= 0) {
            return false;
        }
        // The raw percent uses truncating integer math with the multiply by 100 done in long:
        // 30000000 of 100000000 bytes gives 30, then ProgressCalculator adjusts it for display.
        final int percent = ProgressCalculator.getDisplayPercent(downloadInfo.getId(), (int) ((100 * curBytes) / totalBytes));
        final int curMb = (int) (curBytes / 1048576);
        final int totalMb = (int) (totalBytes / 1048576);
        // Strictly greater: with the default threshold 50, a display percent of 50 gives 0 and 51
        // gives 1.
        final int overThreshold = percent > getPercentThreshold(adDownloadInfo.getModelFlag()) ? 1 : 0;
        listener = new DialogActionListener() {
            private static short[] encoded = new short[59];

            @Override
            public void onContinue() {
                ProgressHintHandler.listener = null;
                ProgressHintHandler.this.sendLogEvent(percent, curMb, totalMb, adDownloadInfo, decode(0, 23, 821), decode(23, 30, 4859));
            }

            @Override
            public void onCancel() {
                ProgressHintHandler.listener = null;
                ProgressHintHandler.this.sendLogEvent(percent, curMb, totalMb, adDownloadInfo, decode(30, 53, 9033), decode(53, 59, 7081));
                // Only cancel hands the ad on to the next step of the chain.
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
        // The size text uses the displayed byte count from ProgressCalculator, not the raw
        // curBytes.
        String sizeText = JsonUtils.formatSize(ProgressCalculator.getDisplayCurBytes(downloadInfo.getId(), curBytes, totalBytes));
        // Above the threshold the template receives the current size and the remaining size;
        // otherwise it receives only the current size.
        String format = overThreshold != 0 ? String.format(decode(215, 240, 4663), sizeText, JsonUtils.formatSize(totalBytes - curBytes)) : String.format(decode(240, 263, 8323), sizeText);
        if (actionCallback != null) {
            // The wrapper logs the delete first and then calls the caller's delete.
            setCallback(new ActionCallback() {
                private static short[] encoded = new short[29];

                @Override
                public void delete() {
                    ProgressHintHandler.listener = null;
                    ProgressHintHandler.this.sendLogEvent(percent, curMb, totalMb, adDownloadInfo, decode(0, 23, -24434), decode(23, 29, -31353));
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
        // strings are passed with the message.
        TTDelegateActivity.showProgressDialog(adDownloadInfo, format, decode(267, 269, 869), decode(263, 265, 4690), decode(265, 267, 2635));
        return true;
    }

    /**
     * Percent threshold from the settings for the given flag, default 50, compared against the
     * display percent.
     */
    private int getPercentThreshold(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt(decode(0, 44, 6177), 50);
    }

    /**
     * The ad's config switch must equal exactly 1 (a missing value counts as 0) and the model must
     * also allow interception.
     */
    private boolean isInterceptEnabled(AdEventModel adEventModel) {
        return AdConfigReader.read(adEventModel).optInt(decode(163, 215, 838), 0) == 1 && adEventModel.isInterceptable();
    }

    /**
     * Sends one event with the two strings, then percent, current MB and total MB; a JSONException
     * only prints its trace and the event is still sent.
     */
    private void sendLogEvent(int percent, int curMb, int totalMb, final AdDownloadInfo adDownloadInfo, final String str, final String str2) {
        final JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt(decode(44, 63, 7732), str);
            jSONObject.putOpt(decode(63, 84, 6545), str2);
            jSONObject.putOpt(decode(84, 100, 6981), Integer.valueOf(percent));
            jSONObject.putOpt(decode(100, 122, 9075), Integer.valueOf(curMb));
            jSONObject.putOpt(decode(122, 142, 8659), Integer.valueOf(totalMb));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithObject(decode(142, 163, 7808), jSONObject, adDownloadInfo);
    }

    // Decodes an XOR-obfuscated string from the encoded table.
    private static String decode(int start, int end, int key) {
        // Each output char is the table entry XOR key, kept to 16 bits; start is inclusive and end
        // exclusive.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
