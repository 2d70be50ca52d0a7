/*
 * Schedules a check after a download finishes, and on that check reports whether the app got
 * installed or starts the installer. scheduleInstallCheck wraps the download's data in a
 * DownloadEventModel. When a per-download setting, the ROM and a system service allow it, the
 * method either posts a delayed message flagged with arg1 2 or reports an exception and a label
 * event at once. It then posts a spaced message 200 when install checking is enabled. Every
 * message goes through a main-looper CallbackHandler into handleMessage, which passes the model
 * and arg1 to handleDownloadResult. The single shared instance keeps lastSendTime, so the spacing
 * holds across all downloads.
 */
package com.ss.android.downloadlib.addownload;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.install.InstallChecker;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.addownload.model.DownloadEventModel;
import com.ss.android.downloadlib.db.AdEventReporter;
import com.ss.android.downloadlib.deeplink.AdConfigReader;
import com.ss.android.downloadlib.deeplink.CallbackHandler;
import com.ss.android.downloadlib.deeplink.JsonUtils;
import com.ss.android.socialbase.appdownloader.AppInstallHelper;
import com.ss.android.socialbase.appdownloader.util.RomUtils;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.SystemUtils;

import org.json.JSONObject;

/**
 * Implements CallbackHandler.MessageCallback so that messages posted on messageHandler come back
 * into handleMessage.
 */
public class DownloadEventScheduler implements CallbackHandler.MessageCallback {
    /**
     * Table read only through decode. Each string is a start/end range of this table plus a key.
     */
    private static short[] strings = {5734, 5734, 5750, 5757, 5733, 5756, 5758, 5757, 5747, 5750, 5751, 5728, 5709, 5734, 5739, 5730, 5751, 2255, 2251, 2263, 2251, 2301, 2257, 2251, 2254, 2247, 2252, 2262, 2301, 2251, 2252, 2257, 2262, 2243, 2254, 2254, 5679, 5679, 5695, 5684, 5676, 5685, 5687, 5684, 5690, 5695, 5694, 5673, 5636, 5686, 5694, 5672, 5672, 5690, 5692, 5694, 3496, 3500, 3504, 3500, 3482, 3510, 3500, 3497, 3488, 3499, 3505, 3482, 3500, 3499, 3510, 3505, 3492, 3497, 3497, 3482, 3510, 3504, 3494, 3494, 3488, 3488, 3489, 8766, 8762, 8742, 8762, 8716, 8736, 8762, 8767, 8758, 8765, 8743, 8716, 8762, 8765, 8736, 8743, 8754, 8767, 8767, 8716, 8757, 8754, 8762, 8767, 8758, 8759, 8809, 8819, 8763, 8754, 8736, 8819, 8736, 8743, 8754, 8737, 8743, 8758, 8759, 8819, 8736, 8758, 8737, 8741, 8762, 8752, 8758, 2040, 2032, 2047, 2040, 2041, 2040, 2041, 1986, 2044, 2041, 586, 579, 628, 601, 590, 600, 606, 583, 607, 6594, 6595, 6602, 6599, 6623, 6607, 6600, 6613, 6610, 6599, 6602, 6602, 6649, 6607, 6600, 6613, 6610, 6599, 6602, 6602, 6595, 6594, 5280, 5281, 5288, 5285, 5309, 5293, 5290, 5303, 5296, 5285, 5288, 5288, 5275, 5282, 5293, 5288, 5281, 5275, 5288, 5291, 5303, 5296, 612, 613, 620, 609, 633, 617, 622, 627, 628, 609, 620, 620, 607, 611, 623, 622, 614, 620, 617, 611, 628, 607, 631, 617, 628, 616, 607, 610, 609, 611, 619, 607, 612, 617, 609, 620, 623, 615, 5839, 5838, 5831, 5834, 5842, 5826, 5829, 5848, 5855, 5834, 5831, 5831, 5876, 5826, 5829, 5848, 5855, 5834, 5831, 5831, 5876, 5848, 5855, 5834, 5849, 5855, 5036, 5039, 5037, 5029, 5009, 5027, 5031, 5051, 5031, 5009, 5053, 5031, 5026, 5035, 5024, 5050, 5009, 5031, 5024, 5053, 5050, 5039, 5026, 5026, 4482, 4494, 4492, 4559, 4492, 4488, 4500, 4488, 4559, 4498, 4484, 4482, 4500, 4499, 4488, 4501, 4504, 4482, 4494, 4499, 4484, 2854, 2858, 2856, 2923, 2856, 2860, 2864, 2860, 2923, 2848, 2859, 2865, 2848, 2871, 2869, 2871, 2860, 2870, 2848, 2923, 2870, 2848, 2871, 2867, 2860, 2854, 2848, 2923, 2816, 2859, 2865, 2828, 2859, 2870, 2865, 2852, 2857, 2857, 2838, 2848, 2871, 2867, 2860, 2854, 2848, 7918, 7923, 7935, 7929, 7914, 7892, 7928, 7906, 7911, 7918, 7909, 7935, 7892, 7906, 7909, 7928, 7935, 7914, 7911, 7911, 7892, 7928, 7934, 7912, 7912, 7918, 7918, 7919, 5688, 5683, 5694, 5688, 5680, 5636, 5672, 5682, 5687, 5694, 5685, 5679, 5636, 5682, 5685, 5672, 5679, 5690, 5687, 5687, 5636, 5682, 5685, 5679, 5694, 5673, 5677, 5690, 5687, 4549, 4549, 4565, 4574, 4550, 4575, 4573, 4574, 4560, 4565, 4564, 4547, 4590, 4549, 4552, 4545, 4564, 2615, 2611, 2607, 2611, 2565, 2601, 2611, 2614, 2623, 2612, 2606, 2565, 2611, 2612, 2601, 2606, 2619, 2614, 2614, 8695, 8695, 8679, 8684, 8692, 8685, 8687, 8684, 8674, 8679, 8678, 8689, 8668, 8686, 8678, 8688, 8688, 8674, 8676, 8678, 646, 642, 670, 642, 692, 664, 642, 647, 654, 645, 671, 692, 642, 645, 664, 671, 650, 647, 647, 692, 653, 650, 642, 647, 654, 655, 721, 715, 643, 650, 664, 715, 645, 644, 671, 715, 664, 671, 650, 665, 671, 654, 655, 715, 664, 654, 665, 669, 642, 648, 654, 7435, 7427, 7436, 7435, 7434, 7435, 7434, 7473, 7439, 7434, 1224, 1217, 1270, 1243, 1228, 1242, 1244, 1221, 1245, 1473};
    private static DownloadEventScheduler instance;
    /**
     * Time in milliseconds that the latest scheduled check was spaced against. It can be set ahead
     * of the current time, which pushes later checks further out.
     */
    private long lastSendTime;
    /**
     * Bound to the main looper, so handleDownloadResult runs on the main thread whatever thread
     * scheduled the check.
     */
    private CallbackHandler messageHandler = new CallbackHandler(Looper.getMainLooper(), this);
    private static String tag = decode(530, 531, 1444);

    private DownloadEventScheduler() {
    }

    /**
     * Creates the shared instance lazily. The second null check inside the lock keeps two racing
     * threads from each creating one.
     */
    public static DownloadEventScheduler getInstance() {
        if (instance == null) {
            synchronized (DownloadEventScheduler.class) {
                if (instance == null) {
                    instance = new DownloadEventScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that the read and update of lastSendTime below cannot interleave between two
     * callers.
     */
    public synchronized void scheduleInstallCheck(@NonNull DownloadInfo downloadInfo, long adId, long totalBytes, String packageName, String versionCode, String appName, String extraInfo) {
        DownloadEventModel downloadEventModel = new DownloadEventModel(downloadInfo.getId(), adId, totalBytes, packageName, versionCode, appName, extraInfo);
        DownloadSetting setting = DownloadSetting.obtain(downloadInfo.getId());
        // The default of 1 skips this branch, so it runs only when the setting is explicitly 0 and
        // RomUtils reports a supported ROM or ROM variant.
        if (setting.optInt(decode(257, 281, 5070), 1) == 0 && (RomUtils.isSupportedRom() || RomUtils.isSupportedRomVariant())) {
            if (SystemUtils.checkServiceExists(AdDownloadManager.getContext(), decode(281, 302, 4577), decode(302, 347, 2885))) {
                // A missing temp-cache entry counts as false.
                boolean delayed = DownloadUtils.getBoolean(downloadInfo.getTempCacheData().get(decode(347, 375, 7819)), false);
                if (delayed) {
                    // arg1 2 makes handleDownloadResult add the exception and label reports. The
                    // delay comes from a setting and defaults to 60000 ms.
                    Message message = this.messageHandler.obtainMessage(200, downloadEventModel);
                    message.arg1 = 2;
                    this.messageHandler.sendMessageDelayed(message, setting.optInt(decode(375, 404, 5723), 60000));
                    // Returning here also skips the spaced install check below, so this download
                    // gets only the delayed message.
                    return;
                }
                // Looked up by ad id and passed to sendLabelEvent as returned.
                AdDownloadInfo adDownloadInfo = AdInfoCache.getInstance().getNativeModelById(downloadEventModel.adId);
                JSONObject jSONObject = new JSONObject();
                // errorCode stays -1 if either put throws, so a failed JSON build is reported with a
                // different code than the normal 5.
                int errorCode = -1;
                try {
                    jSONObject.put(decode(404, 421, 4529), decode(421, 440, 2650));
                    jSONObject.put(decode(440, 460, 8579), decode(460, 511, 747));
                    errorCode = 5;
                } catch (Exception unused) {
                }
                // The exception carries the JSON text as its message, and its code is 5 or -1.
                BaseException baseException = new BaseException(errorCode, jSONObject.toString());
                AdDownloadManager.getDownloadMonitor().reportException(null, baseException, errorCode);
                AdEventReporter.getInstance().sendLabelEvent(decode(511, 521, 7534), decode(521, 530, 1193), jSONObject, adDownloadInfo);
            }
        }
        if (AdConfigReader.isInstallCheckEnabled()) {
            // elapsed can be negative when an earlier call moved lastSendTime into the future.
            long elapsed = System.currentTimeMillis() - this.lastSendTime;
            long delay = AdConfigReader.getInstallCheckDelay();
            // Example with a minimum interval of 10000 and a base delay of 5000: a call 3000 ms
            // after the last send gets remaining 7000 and delay 12000. lastSendTime becomes
            // now+7000. An immediate second call sees elapsed -7000 and remaining 17000, so its
            // delay is 22000. The two checks fire 10000 ms apart.
            if (elapsed < AdConfigReader.getMinCheckInterval()) {
                long remaining = AdConfigReader.getMinCheckInterval() - elapsed;
                delay += remaining;
                this.lastSendTime = System.currentTimeMillis() + remaining;
            } else {
                this.lastSendTime = System.currentTimeMillis();
            }
            // No arg1 is set, so it stays 0 and handleDownloadResult skips the exception report.
            this.messageHandler.sendMessageDelayed(this.messageHandler.obtainMessage(200, downloadEventModel), delay);
        }
    }

    /**
     * branch is message.arg1. Only 2 adds the exception report. Nothing happens if the policy is
     * missing or disabled, or the model is null.
     */
    private void handleDownloadResult(DownloadEventModel downloadEventModel, int branch) {
        if (AdDownloadManager.getInstallCheckPolicy() == null || AdDownloadManager.getInstallCheckPolicy().isDisabled() || downloadEventModel == null) {
            return;
        }
        // Stays -1 when a JSON put throws, so a failed build reports a code other than 4 or 5.
        int errorCode = -1;
        if (2 == branch) {
            AdDownloadInfo adDownloadInfo = AdInfoCache.getInstance().getNativeModelById(downloadEventModel.adId);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put(decode(0, 17, 5650), decode(17, 36, 2210));
                // An installed package gives code 4, and a missing one gives code 5.
                if (JsonUtils.isAppInstalled(AdDownloadManager.getContext(), downloadEventModel.packageName)) {
                    jSONObject.put(decode(36, 56, 5723), decode(56, 83, 3525));
                    errorCode = 4;
                } else {
                    jSONObject.put(decode(36, 56, 5723), decode(83, 130, 8787));
                    errorCode = 5;
                }
            } catch (Exception unused) {
            }
            BaseException baseException = new BaseException(errorCode, jSONObject.toString());
            AdDownloadManager.getDownloadMonitor().reportException(null, baseException, errorCode);
            AdEventReporter.getInstance().sendLabelEvent(decode(130, 140, 1949), decode(140, 149, 555), jSONObject, adDownloadInfo);
        }
        // This check runs for every branch, with the order installed, then invalid extra info,
        // then a check already running for the package, then the fallback. Exactly one event id is
        // sent.
        if (JsonUtils.isAppInstalled(AdDownloadManager.getContext(), downloadEventModel.packageName)) {
            AdEventReporter.getInstance().sendEventForId(decode(149, 171, 6566), downloadEventModel.adId);
        } else if (!JsonUtils.isInfoValid(downloadEventModel.extraInfo)) {
            AdEventReporter.getInstance().sendEventForId(decode(171, 193, 5316), downloadEventModel.adId);
        } else if (InstallChecker.getInstance().isChecking(downloadEventModel.packageName)) {
            AdEventReporter.getInstance().sendEventForId(decode(193, 231, 512), downloadEventModel.adId);
        } else {
            AdEventReporter.getInstance().sendEventForId(decode(231, 257, 5803), downloadEventModel.adId);
            // Only the fallback case launches the installer, using the download id kept in the
            // model.
            AppInstallHelper.startInstall(AdDownloadManager.getContext(), downloadEventModel.downloadId);
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Only what 200 is handled. obj is the model given to obtainMessage, and arg1 is 0 or 2.
        if (message.what == 200) {
            handleDownloadResult((DownloadEventModel) message.obj, message.arg1);
        }
    }

    // Decodes an entry of the XOR-encoded string table.
    private static String decode(int start, int end, int key) {
        // start is inclusive and end exclusive. end below start, or a range past the table,
        // throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each entry is XORed with the key and narrowed to a char.
            chars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(chars);
    }
}
