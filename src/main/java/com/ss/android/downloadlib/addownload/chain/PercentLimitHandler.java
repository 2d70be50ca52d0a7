/*
 * Interceptor that pauses an ad download with a prompt dialog once its shown progress passes a
 * configured percentage. handle bails out with false on a null info, an already-set permission
 * flag, an ineligible ad config, a missing record or non-positive byte counts. Otherwise it
 * computes the shown percent and compares it with the per-flag limit. Above the limit it stores a
 * static DialogActionListener, shows the dialog, sets the flag and returns true so the chain
 * stops. The listener later reports the user's choice and, only on confirm, resumes the chain.
 */
package com.ss.android.downloadlib.addownload.chain;

import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdEventModel;
import com.ss.android.downloadlib.DownloadManagerProxy;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.ProgressCalculator;
import com.ss.android.downloadlib.addownload.callback.DialogActionListener;
import com.ss.android.downloadlib.db.AdEventReporter;
import com.ss.android.downloadlib.deeplink.AdConfigReader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returning true from handle tells the calling chain that this class now owns the continuation.
 */
public class PercentLimitHandler implements ActionInterceptor {

    /**
     * Static, so it is shared by all instances; set just before the dialog is shown and cleared by
     * either listener callback, which lets getPendingListener hand the current dialog's listener
     * to other code.
     */
    private static DialogActionListener sPendingListener;
    private static short[] sEncoded = {2, 19, 7, 1, 23, 45, 29, 2, 6, 27, 31, 27, 1, 23, 45, 22, 29, 5, 28, 30, 29, 19, 22, 45,
            2, 23, 0, 17, 23, 28, 6, 3647, 3630, 3642, 3644, 3626, 3600, 3616, 3647, 3643, 3622, 3618, 3622, 3644, 3626,
            3600, 3627, 3616, 3640, 3617, 3619, 3616, 3630, 3627, 3600, 3647, 3626, 3645, 3628, 3626, 3617, 3643, 3600,
            3644, 3640, 3622, 3643, 3628, 3623, 23863, 20174, -28744, 224, 182, 224, 224, -55, 21430, 23747, 20174,
            -28744, 23369, 25301, -55, 26346, 21731, 32290, 32296, 20174, -28744, -38, 30437, 30447, 28049, 23375};

    public static DialogActionListener getPendingListener() {
        return sPendingListener;
    }

    @Override
    public boolean handle(final AdDownloadInfo adInfo, int downloadStatus, final ChainCallback chainCallback) {
        if (adInfo == null) {
            return false;
        }

        // setNeedPermission(true) is called after the dialog is shown, so while that flag stays
        // true every later call returns false here and the prompt is not repeated for this info.
        if (adInfo.isNeedPermission()) {
            return false;
        }

        // Checked before the record lookup so ineligible ads cost no download-manager query.
        if (!isEligible(adInfo)) {
            return false;
        }

        DownloadInfo downloadInfo;
        if (!TextUtils.isEmpty(adInfo.getTaskKey())) {
            downloadInfo = DownloadManagerProxy.getInstance(AdDownloadManager.getContext()).getDownloadInfoByTaskKey(adInfo.getTaskKey(), null, true);
        } else {
            downloadInfo = DownloadManagerProxy.getInstance(AdDownloadManager.getContext()).getDownloadInfoByUrl(adInfo.getDownloadUrl());
        }

        if (downloadInfo == null) {
            return false;
        }

        long curBytes = downloadInfo.getCurBytes();
        long totalBytes = downloadInfo.getTotalBytes();

        // Guards the division below against a zero total and skips downloads that have not
        // started; e.g. 0 of 10 MB returns false.
        if (curBytes <= 0 || totalBytes <= 0) {
            return false;
        }

        // The multiply is done in long before the cast; e.g. 31,457,280 of 52,428,800 bytes gives
        // 60, which ProgressCalculator may then replace with the percent it shows for that
        // download id.
        int percent = (int) (curBytes * 100 / totalBytes);
        percent = ProgressCalculator.getDisplayPercent(downloadInfo.getId(), percent);

        int percentLimit = getPercentLimit(adInfo.getModelFlag());
        // Strictly greater: with the default limit 50, a shown 51 prompts while exactly 50 does
        // not.
        boolean overLimit = percent > percentLimit;

        if (overLimit) {
            // Captures adInfo and chainCallback so the user's later choice can report against this
            // ad and resume the same chain.
            sPendingListener = new DialogActionListener() {
                private short[] encoded = {2257, 2240, 2260, 2258, 2244, 2302, 2254, 2257, 2261, 2248, 2252, 2248,
                        2258, 2244, 2302, 2261, 2264, 2257, 2244, 8246, 8253, 8229, 8252, 8254, 8253, 8243, 8246,
                        8205, 8226, 8247, 8224, 8241, 8247, 8252, 8230, 5287, 5302, 5282, 5284, 5298, 5256, 5304,
                        5287, 5283, 5310, 5306, 5310, 5284, 5298, 5256, 5302, 5300, 5283, 5310, 5304, 5305, 8669,
                        8657, 8656, 8664, 8663, 8652, 8659, 2944, 2961, 2949, 2947, 2965, 2991, 2975, 2944, 2948,
                        2969, 2973, 2969, 2947, 2965, 9444, 9461, 9441, 9447, 9457, 9419, 9467, 9444, 9440, 9469,
                        9465, 9469, 9447, 9457, 9419, 9440, 9453, 9444, 9457, 9701, 9710, 9718, 9711, 9709, 9710,
                        9696, 9701, 9694, 9713, 9700, 9715, 9698, 9700, 9711, 9717, 5516, 5533, 5513, 5519, 5529,
                        5539, 5523, 5516, 5512, 5525, 5521, 5525, 5519, 5529, 5539, 5533, 5535, 5512, 5525, 5523,
                        5522, 9213, 9215, 9200, 9213, 9211, 9202, 5621, 5604, 5616, 5622, 5600, 5594, 5610, 5621,
                        5617, 5612, 5608, 5612, 5622, 5600};

                @Override
                public void onCancel() {
                    // Clearing first means getPendingListener no longer returns this listener once
                    // the dialog is answered.
                    sPendingListener = null;
                    JSONObject obj = new JSONObject();
                    try {
                        obj.putOpt(decode(0, 19, 2209), decode(19, 35, 8274));
                        obj.putOpt(decode(35, 56, 5335), decode(56, 63, 8638));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // No proceed call here, so a cancelled prompt leaves the download held by the
                    // chain.
                    AdEventReporter.getInstance().sendEventWithObject(decode(63, 77, 3056), obj, adInfo);
                }

                @Override
                public void onConfirm() {
                    sPendingListener = null;
                    JSONObject obj = new JSONObject();
                    try {
                        obj.putOpt(decode(77, 96, 9364), decode(96, 112, 9601));
                        obj.putOpt(decode(112, 133, 5628), decode(133, 139, 9118));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdEventReporter.getInstance().sendEventWithObject(decode(139, 153, 5509), obj, adInfo);
                    // Proceed runs after the event is queued, resuming the chain that handle
                    // stopped by returning true.
                    chainCallback.proceed(adInfo);
                }

                // XOR-decodes the characters in [start, end) of the encoded table
                private String decode(int start, int end, int key) {
                    // Reads this listener's own table, not the class's sEncoded, so its slices and
                    // keys index a different array.
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }
            };

            // This call resolves to the class's static decode, not the listener's; the computed
            // percent is formatted into the decoded template.
            String title = String.format(decode(69, 91, 197), percent);
            // The two further decoded strings are passed along with the title; the dialog's answer
            // reaches the listener stored above.
            TTDelegateActivity.showPromptDialog(adInfo, title, decode(91, 93, 2050), decode(93, 95, 2835));
            // Set only after the dialog is requested; this is the flag checked at the top of
            // handle.
            adInfo.setNeedPermission(true);
            return true;
        } else {
            return false;
        }
    }

    private int getPercentLimit(int identifier) {
        // Reads the per-flag download setting, defaulting to 50 when the key is absent.
        return DownloadSetting.obtain(identifier).optInt(decode(0, 31, 114), 50);
    }

    private boolean isEligible(AdEventModel adEventModel) {
        JSONObject jsonObject = AdConfigReader.read(adEventModel);

        // Both conditions are required: the ad config value must be exactly 1 (default 0) and the
        // model must be enabled.
        return (jsonObject.optInt(decode(31, 69, 3663), 0) == 1) && adEventModel.isEnabled();
    }

    // XOR-decodes the characters in [start, end) of the encoded table
    private static String decode(int start, int end, int key) {
        // The slice length is end minus start, so decode(0, 31, 114) yields 31 characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (sEncoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
