/*
 * Interceptor that stops an ad download for a confirmation dialog when its total size is within a
 * configured megabyte limit. handle returns false for a null info, an already-set installed flag,
 * an ineligible ad config, a missing record or non-positive byte counts. Otherwise it compares the
 * total size with the limit and, when within it, stores a static DialogActionListener. It then
 * shows a dialog naming the remaining bytes, sets the installed flag and returns true to stop the
 * chain. The listener reports the user's choice and only onConfirm resumes the chain.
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
import com.ss.android.downloadlib.deeplink.JsonUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returning true from handle means the chain waits for this class's listener to call proceed.
 */
public class SizeLimitHandler implements ActionInterceptor {

    /**
     * Static and shared by every instance; holds the listener of the dialog last shown, until one
     * of its callbacks clears it.
     */
    private static DialogActionListener sPendingListener;
    private static short[] sEncoded = {7871, 7854, 7866, 7868, 7850, 7824, 7840, 7871, 7867, 7846, 7842, 7846, 7868, 7850,
            7824, 7854, 7871, 7844, 7824, 7868, 7846, 7861, 7850, 1736, 1753, 1741, 1739, 1757, 1767, 1751, 1736, 1740,
            1745, 1749, 1745, 1739, 1757, 1767, 1753, 1736, 1747, 1767, 1739, 1745, 1730, 1757, 1767, 1739, 1743, 1745,
            1740, 1755, 1744, -31409, 16545, -32297, 16465, 23563, 16495, -26198, 3727, 3801, -3674, 24025, 21164,
            16545, -32297, 21798, 27834, -3674, 26757, 23180, 28749, 28743, 16545, -32297, -3659, 28877, 28871, 31449,
            19463};

    public static DialogActionListener getPendingListener() {
        return sPendingListener;
    }

    @Override
    public boolean handle(AdDownloadInfo adInfo, int downloadStatus, final ChainCallback chainCallback) {
        if (adInfo == null) {
            return false;
        }

        // setInstalled(true) is called once the dialog is shown, so while it stays true later
        // calls return false here and the dialog does not repeat.
        if (adInfo.isInstalled()) {
            return false;
        }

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

        // Uses the displayed byte count for this download id rather than the raw value, so the
        // remaining size in the message matches what the user sees.
        long curBytes = ProgressCalculator.getDisplayCurBytes(downloadInfo.getId(), downloadInfo.getCurBytes(), downloadInfo.getTotalBytes());
        long totalBytes = downloadInfo.getTotalBytes();

        // Skips unstarted or unsized downloads; e.g. a total of 0 bytes returns false before any
        // comparison.
        if (curBytes <= 0 || totalBytes <= 0) {
            return false;
        }

        // The limit is already in bytes: the default 100 becomes 100 × 1024 × 1024 = 104,857,600.
        int sizeLimit = getSizeLimit(adInfo.getModelFlag());

        // The dialog is shown when the total is at most the limit; e.g. an 80 MB file under the
        // default limit prompts, while a 120 MB file returns false.
        if (totalBytes <= sizeLimit) {
            // The listener captures adInfo and chainCallback so the later answer reports against
            // this ad and resumes this chain.
            sPendingListener = new DialogActionListener() {
                private short[] encoded = {4610, 4627, 4615, 4609, 4631, 4653, 4637, 4610, 4614, 4635, 4639, 4635,
                        4609, 4631, 4653, 4614, 4619, 4610, 4631, 1606, 1623, 1612, 1656, 1620, 1614, 1629, 1602, 1128,
                        1145, 1133, 1131, 1149, 1095, 1143, 1128, 1132, 1137, 1141, 1137, 1131, 1149, 1095, 1145, 1147,
                        1132, 1137, 1143, 1142, 9053, 9041, 9040, 9048, 9047, 9036, 9043, 8712, 8729, 8717, 8715, 8733,
                        8743, 8727, 8712, 8716, 8721, 8725, 8721, 8715, 8733, 5448, 5465, 5453, 5451, 5469, 5479, 5463,
                        5448, 5452, 5457, 5461, 5457, 5451, 5469, 5479, 5452, 5441, 5448, 5469, 9691, 9674, 9681, 9701,
                        9673, 9683, 9664, 9695, 263, 278, 258, 260, 274, 296, 280, 263, 259, 286, 282, 286, 260, 274,
                        296, 278, 276, 259, 286, 280, 281, 2321, 2323, 2332, 2321, 2327, 2334, 6300, 6285, 6297, 6303,
                        6281, 6323, 6275, 6300, 6296, 6277, 6273, 6277, 6303, 6281};

                @Override
                public void onCancel() {
                    // Cleared first so getPendingListener stops returning a listener whose dialog
                    // has been answered.
                    sPendingListener = null;
                    JSONObject obj = new JSONObject();
                    try {
                        obj.putOpt(decode(0, 19, 4722), decode(19, 27, 1575));
                        obj.putOpt(decode(27, 48, 1048), decode(48, 55, 9022));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Cancel only reports the event and never calls proceed, leaving the download
                    // held.
                    AdEventReporter.getInstance().sendEventWithObject(decode(55, 69, 8824), obj, adInfo);
                }

                @Override
                public void onConfirm() {
                    // Confirm follows the same order as cancel but ends by calling proceed.
                    sPendingListener = null;
                    JSONObject obj = new JSONObject();
                    try {
                        obj.putOpt(decode(69, 88, 5432), decode(88, 96, 9658));
                        obj.putOpt(decode(96, 117, 375), decode(117, 123, 2418));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdEventReporter.getInstance().sendEventWithObject(decode(123, 137, 6380), obj, adInfo);
                    chainCallback.proceed(adInfo);
                }

                // XOR-decodes the characters in [start, end) of the encoded table
                private String decode(int start, int end, int key) {
                    // Indexes the listener's own encoded array, so these slices and keys are
                    // separate from the class's sEncoded.
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }
            };

            // Resolves to the class's static decode; e.g. a total of 80 MB with 30 MB shown done
            // formats the 50 MB remainder into the template.
            String msg = String.format(decode(53, 77, 3754), JsonUtils.formatSize(totalBytes - curBytes));
            // The two further decoded strings go to the dialog with the message; the user's answer
            // is delivered to the listener stored above.
            TTDelegateActivity.showDialog(adInfo, msg, decode(77, 79, 3626), decode(79, 81, 7259));
            // Marks this info so the check at the top of handle skips it from now on.
            adInfo.setInstalled(true);
            return true;
        }

        return false;
    }

    private int getSizeLimit(int identifier) {
        // The multiplication is int arithmetic, scaling the megabyte setting to bytes.
        return DownloadSetting.obtain(identifier).optInt(decode(0, 23, 7887), 100) * 1024 * 1024;
    }

    private boolean isEligible(AdEventModel adEventModel) {
        JSONObject jsonObject = AdConfigReader.read(adEventModel);
        // The ad config value must be exactly 1 (default 0) and the model must be enabled; either
        // failing returns false.
        return jsonObject.optInt(decode(23, 53, 1720), 0) == 1 && adEventModel.isEnabled();
    }

    // XOR-decodes the characters in [start, end) of the encoded table
    private static String decode(int start, int end, int key) {
        // Output length is end minus start, so decode(0, 23, 7887) yields 23 characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (sEncoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
