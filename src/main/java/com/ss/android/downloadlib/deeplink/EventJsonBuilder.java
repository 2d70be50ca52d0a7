/*
 * Fills caller-supplied JSONObjects with fields for download and ad event reports: download
 * progress and timings from a DownloadInfo, ad data looked up in AdInfoCache, device and network
 * flags, per-download settings and the host app's version. Every JSON key comes from decodeString,
 * which XORs a slice of the shared encodedChars table with a per-call key, so each key is fixed by
 * its start, end and key triple. putDownloadEvent and putDownloadStats both begin with
 * putBasicDownloadInfo and then add ad fields, and putDownloadEvent also calls putAdInfo. Most
 * methods catch and print errors, so a failed put leaves the object holding whatever was written
 * before it.
 */
package com.ss.android.downloadlib.deeplink;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdEventModel;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdEventDispatcher;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.socialbase.appdownloader.PermissionUtils;
import com.ss.android.socialbase.appdownloader.check.EnvironmentChecker;
import com.ss.android.socialbase.appdownloader.model.SettingEntry;
import com.ss.android.socialbase.appdownloader.util.DeviceStatusUtils;
import com.ss.android.socialbase.appdownloader.util.SettingEntryParser;
import com.ss.android.socialbase.appdownloader.util.TargetApp;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static helpers and one static table, with no instance state.
 */
public class EventJsonBuilder {
    /**
     * The basic fields are written first, so they are present even when no ad model is cached for
     * this download. The dialog flag and ad info are added only when AdInfoCache finds a model.
     * The dialog flag uses 1 for true and 2 for false, unlike putAdInfo's 1 and 0.
     */
    public static void putDownloadEvent(DownloadInfo downloadInfo, JSONObject js) {
        try {
            putBasicDownloadInfo(downloadInfo, js);
            AdDownloadInfo adDownloadInfo = AdInfoCache.getInstance().getNativeModel(downloadInfo);
            if (adDownloadInfo == null)
                return;
            js.put(decodeString(64, 82, 8249), adDownloadInfo.isNeedDialog() ? 1 : 2);
            putAdInfo(adDownloadInfo, js);
        } catch (Throwable ign) {
            ign.printStackTrace();
        }
    }

    public static void putDownloadStats(DownloadInfo downloadInfo, JSONObject js) {
        if (js == null)
            return;
        // Returns without writing anything when js is null or no ad model is cached, so unlike
        // putDownloadEvent even the basic fields are skipped.
        AdDownloadInfo adDownloadInfo = AdInfoCache.getInstance().getNativeModel(downloadInfo);
        if (adDownloadInfo == null)
            return;
        try {
            putBasicDownloadInfo(downloadInfo, js);
            // Time elapsed since the ad model's create time, in the units of
            // System.currentTimeMillis; a model created 5000 ms ago gives 5000.
            js.putOpt(decodeString(296, 312, 1566), System.currentTimeMillis() - adDownloadInfo.getCreateTime());
            js.putOpt(decodeString(312, 331, 9711), adDownloadInfo.getSuccessTime());
            js.putOpt(decodeString(331, 346, 3224), downloadInfo.getCurBytes());
            js.putOpt(decodeString(346, 363, 5588), downloadInfo.getTotalBytes());
            // Each call increments the model's open count and passes the model to
            // AdEventDispatcher, so calling this twice for one report counts two opens; the count
            // written below already includes this increment.
            adDownloadInfo.increaseOpenCount();
            AdEventDispatcher.getInstance().dispatch(adDownloadInfo);
            js.put(decodeString(363, 380, 7388), adDownloadInfo.getOpenCount());
            long totalBytes = downloadInfo.getTotalBytes();
            long curBytes = downloadInfo.getCurBytes();
            double progress = 0;
            // Progress is a fraction, so 25 of 100 bytes gives 0.25. It stays 0 when the total is
            // 0 or negative or the current count is negative, which avoids dividing by zero and
            // keeps NaN or infinity, which org.json rejects, away from put.
            if (curBytes >= 0 && 0 < totalBytes)
                progress = (double) curBytes / totalBytes;
            js.put(decodeString(380, 396, 725), progress);
            js.put(decodeString(396, 411, 6988), downloadInfo.getRealStatus());
            long currentTimeMillis = System.currentTimeMillis();
            long startTime =adDownloadInfo.getStartTime();
            // Start and effective times are written only when positive, so an unset 0 never yields
            // a duration equal to the whole current epoch time.
            if (startTime > 0)
                js.put(decodeString(411, 435, 6588), currentTimeMillis - startTime);
            long effectiveTime = adDownloadInfo.getEffectiveTime();
            if (effectiveTime > 0)
                js.put(decodeString(435, 460, 5734), currentTimeMillis - effectiveTime);
            js.putOpt(decodeString(460, 471, 203), adDownloadInfo.getScene());
            js.putOpt(decodeString(471, 479, 5950), adDownloadInfo.getReportTag());
            js.put(decodeString(479, 500, 2846), adDownloadInfo.getClickCount());
            js.put(decodeString(500, 521, 764), EnvironmentChecker.isSatisfied() ? 1 : 2);
            js.put(decodeString(521, 537, 5132), downloadInfo.getFirstSpeedTime());
            js.put(decodeString(537, 553, 8287), downloadInfo.getAllConnectTime());
            js.put(decodeString(553, 574, 6680), downloadInfo.getDownloadPrepareTime());
            // The total is the sum of the real download, connect and prepare times, so 800 + 150 +
            // 50 gives 1000; the connect and prepare parts are also written on their own above.
            js.put(decodeString(574, 587, 6147), downloadInfo.getRealDownloadTime() + downloadInfo.getAllConnectTime() + downloadInfo.getDownloadPrepareTime());
        } catch (Throwable ign) {
            ign.printStackTrace();
        }
    }

    /**
     * Download-specific fields are written only for a non-null DownloadInfo, while the three
     * environment and network flags (1 for true, 2 for false) are added either way. Ad times come
     * from a lookup by download id, not by the DownloadInfo object as in the callers. putOpt skips
     * null values, so a missing title or path leaves its key out.
     */
    public static void putBasicDownloadInfo(DownloadInfo downloadInfo, JSONObject js) {
        try {
            if (downloadInfo != null) {
                js.putOpt(decodeString(587, 598, 7201), downloadInfo.getTotalBytes());
                js.putOpt(decodeString(598, 607, 3970), downloadInfo.getCurBytes());
                js.putOpt(decodeString(607, 618, 7459), downloadInfo.getChunkCount());
                js.putOpt(decodeString(618, 626, 5543), downloadInfo.getTitle());
                js.putOpt(decodeString(626, 641, 3854), downloadInfo.getNetworkQuality());
                js.putOpt(decodeString(641, 650, 1074), downloadInfo.getSavePath());
                js.putOpt(decodeString(650, 659, 5777), downloadInfo.getName());
                js.putOpt(decodeString(659, 674, 3397), downloadInfo.getRealStatus());
                AdDownloadInfo adDownloadInfo = AdInfoCache.getInstance().getAdInfoById(downloadInfo.getId());
                if (adDownloadInfo != null) {
                    js.putOpt(decodeString(674, 693, 76), adDownloadInfo.getCreateTime());
                    js.putOpt(decodeString(693, 712, 840), adDownloadInfo.getSuccessTime());
                }
            }
            js.putOpt(decodeString(712, 735, 6027), EnvironmentChecker.isSatisfied() ? 1 : 2);
            js.putOpt(decodeString(735, 752, 3902), DownloadUtils.isNetworkConnected(AdDownloadManager.getContext()) ? 1 : 2);
            js.putOpt(decodeString(752, 767, 468), DownloadUtils.isWifi(AdDownloadManager.getContext()) ? 1 : 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early for null inputs. The patch flag is written as 1 or 0, and JSONObject.put
     * removes the key instead of storing a null mime type.
     */
    public static void putAdInfo(AdDownloadInfo adDownloadInfo, JSONObject js) {
        if (js == null) return;
        if (adDownloadInfo == null) return;
        try {
            js.put(decodeString(26, 48, 9899), adDownloadInfo.isShouldPatch() ? 1 : 0);
            js.put(decodeString(48, 64, 5173), adDownloadInfo.getMimeType());
        } catch (Throwable ign) {
            ign.printStackTrace();
        }
    }

    public static void putDownloadSettings(JSONObject js, int downloadId) {
        // The separator is one character long, because the slice from 225 to 226 has length one.
        // It replaces pattern matches in each setting key and also joins an entry's two parts.
        String separator = decodeString(225, 226, 7998);
        if (js == null) return;
        // Reads a JSON array of setting keys from this download's DownloadSetting. Each key that
        // SettingEntryParser accepts becomes one field valued primary + separator + secondary. A
        // null parse result skips that key, but a thrown error ends the loop and keeps the fields
        // already written.
        JSONArray jsonArray = DownloadSetting.obtain(downloadId).optJSONArray(decodeString(226, 242, 9939));
        if (jsonArray != null) {
            try {
                for (int position = 0; position < jsonArray.length(); position ++) {
                    String key = jsonArray.getString(position);
                    SettingEntry entry = SettingEntryParser.parse(key);
                    if (entry != null) {
                        // As in putRuntimeInfo, replaceAll treats the decoded two-character slice
                        // as a regular expression, so the output key is the setting key with every
                        // match replaced by the separator.
                        js.put(key.replaceAll(decodeString(242, 244, 744), separator),
                                entry.getPrimary() + separator + entry.getSecondary());
                    }
                }
            } catch (Throwable ign) {
                ign.printStackTrace();
            }
        }
        // Runs in its own try block, so a failure in the settings loop cannot suppress this field;
        // a failure here is dropped silently.
        try {
            js.put(decodeString(244, 269, 6852), PermissionUtils.checkState(DownloadComponentManager.getAppContext()) ? 1 : 2);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Puts one field whose value JsonUtils.firstNonEmpty picks from the ad event's extra value and
     * a decoded fallback. JsonUtils.putSafely does the write, and js is returned so calls can be
     * chained.
     */
    public static JSONObject putAdKeyValue(@NonNull JSONObject js, AdEventModel adEventModel) {
        String tag = JsonUtils.firstNonEmpty(new String[]{String.valueOf(adEventModel.getExtraValue()), decodeString(0, 18, 4023)});
        JsonUtils.putSafely(js, decodeString(18, 26, 3578), tag);
        return js;
    }

    public static void putDeviceStatus(@NonNull JSONObject js) {
        try {
            // Writes eight device fields, and the four boolean checks use 1 for true and 2 for
            // false. All share one try block, so an exception stops the remaining fields but keeps
            // the earlier ones.
            js.putOpt(decodeString(82, 101, 7582), DeviceStatusUtils.getDeviceLabel());
            js.putOpt(decodeString(101, 121, 1765), DeviceStatusUtils.getDeviceName());
            js.putOpt(decodeString(121, 142, 9634), DeviceStatusUtils.getSystemLabel());
            js.putOpt(decodeString(142, 151, 3812), DeviceStatusUtils.checkDeviceState(AdDownloadManager.getContext()) ? 1 : 2);
            js.putOpt(decodeString(151, 167, 1355), DeviceStatusUtils.checkSystemFlag() ? 1 : 2);
            js.putOpt(decodeString(167, 182, 1429), DeviceStatusUtils.getPlatformLabel());
            js.putOpt(decodeString(182, 200, 3825), DeviceStatusUtils.checkEnvironment(AdDownloadManager.getContext()) ? 1 : 2);
            js.putOpt(decodeString(200, 225, 2354), DeviceStatusUtils.checkBuildFlag() ? 1 : 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static JSONObject putRuntimeInfo(@NonNull JSONObject js, AdEventModel adEventModel) {
        // Builds two keys from the host package name with the pattern replaced, each ending in a
        // different decoded suffix. They hold the version code and the version name that JsonUtils
        // returns for that package.
        String pattern = decodeString(269, 271, 6270);
        String replacement = decodeString(271, 272, 4522);
        // replaceAll treats pattern as a regular expression, not as a literal string.
        String replacedPackageName = TargetApp.getPackageName().replaceAll(pattern, replacement);
        String versionCodeSuffix = decodeString(272, 284, 8940);
        JsonUtils.putSafely(js, replacedPackageName + versionCodeSuffix,
                JsonUtils.getVersionCode(AdDownloadManager.getContext(), TargetApp.getPackageName()));
        // Recomputes the same replaced package name as replacedPackageName, so both keys share one
        // prefix.
        JsonUtils.putSafely(js, TargetApp.getPackageName().replaceAll(pattern, replacement) + decodeString(284, 296, 4194),
                    JsonUtils.getVersionName(AdDownloadManager.getContext(), TargetApp.getPackageName()));
        return js;
    }
    
    /**
     * Every key is a contiguous slice of this table, and the calls above use adjacent ranges such
     * as 0 to 18 followed by 18 to 26. Inserting or removing an entry shifts every later slice, so
     * the start and end arguments must change with it.
     */
    private static short[] encodedChars = {4056, 4039, 4050, 4057, 4072, 4034, 4037, 4059, 4072, 4057, 4056, 4035, 4072,
            4050, 4047, 4062, 4036, 4035, 3477, 3466, 3487, 3476, 3493, 3471, 3464, 3478, 9922, 9944, 9972, 9947,
            9930, 9951, 9928, 9923, 9972, 9930, 9947, 9947, 9927, 9938, 9972, 9923, 9930, 9925, 9935, 9927, 9934, 9935,
            5210, 5191, 5212, 5202, 5212, 5211, 5226, 5208, 5212, 5208, 5200, 5226, 5185, 5196, 5189, 5200, 8272, 8266,
            8294, 8268, 8265, 8285, 8280, 8269, 8284, 8294, 8285, 8278, 8270, 8279, 8277, 8278, 8280, 8285, 7670, 7679,
            7660, 7667, 7665, 7664, 7655, 7617, 7679, 7662, 7671, 7617, 7656, 7675, 7660, 7661, 7671, 7665, 7664, 1677,
            1668, 1687, 1672, 1674, 1675, 1692, 1722, 1687, 1664, 1673, 1664, 1668, 1686, 1664, 1722, 1681, 1692, 1685,
            1664, 9674, 9667, 9680, 9679, 9677, 9676, 9691, 9725, 9664, 9687, 9675, 9678, 9670, 9725, 9684, 9671, 9680,
            9681, 9675, 9677, 9676, 3732, 3729, 3734, 3713, 3771, 3721, 3723, 3712, 3713, 1339, 1342, 1337, 1326, 1300,
            1318, 1316, 1327, 1326, 1300, 1326, 1317, 1322, 1321, 1319, 1326, 1533, 1524, 1511, 1528, 1530, 1531, 1516,
            1482, 1507, 1520, 1511, 1510, 1532, 1530, 1531, 3713, 3716, 3715, 3732, 3758, 3732, 3743, 3737, 3728, 3743,
            3730, 3732, 3733, 3758, 3740, 3742, 3733, 3732, 2370, 2375, 2368, 2391, 2413, 2391, 2396, 2394, 2387, 2396,
            2385, 2391, 2390, 2413, 2399, 2397, 2390, 2391, 2413, 2391, 2396, 2387, 2384, 2398, 2391, 8033, 9906, 9915,
            9868, 9889, 9910, 9891, 9916, 9889, 9895, 9868, 9904, 9916, 9917, 9909, 9914, 9908, 692, 710, 6829, 6839,
            6811, 6833, 6826, 6831, 6826, 6827, 6835, 6826, 6811, 6839, 6827, 6833, 6838, 6823, 6817, 6811, 6817, 6826,
            6821, 6822, 6824, 6817, 6816, 6178, 6224, 4597, 8908, 8858, 8841, 8862, 8863, 8837, 8835, 8834, 8879, 8835,
            8840, 8841, 4162, 4116, 4103, 4112, 4113, 4107, 4109, 4108, 4140, 4099, 4111, 4103, 1642, 1655, 1651, 1659,
            1601, 1663, 1656, 1642, 1659, 1644, 1601, 1661, 1650, 1655, 1661, 1653, 9612, 9603, 9606, 9612, 9604, 9648,
            9611, 9600, 9624, 9601, 9603, 9600, 9614, 9611, 9648, 9628, 9606, 9621, 9610, 3324, 3319, 3311, 3318, 3316,
            3319, 3321, 3324, 3271, 3316, 3325, 3318, 3327, 3308, 3312, 5552, 5563, 5539, 5562, 5560, 5563, 5557, 5552,
            5515, 5557, 5540, 5567, 5515, 5543, 5565, 5550, 5553, 7359, 7344, 7349, 7359, 7351, 7299, 7340, 7357, 7337,
            7343, 7353, 7299, 7336, 7349, 7345, 7353, 7343, 689, 698, 674, 699, 697, 698, 692, 689, 650, 677, 688, 679,
            694, 688, 699, 673, 6952, 6947, 6971, 6946, 6944, 6947, 6957, 6952, 6931, 6975, 6968, 6957, 6968, 6969, 6975,
            6600, 6613, 6609, 6617, 6627, 6618, 6606, 6611, 6609, 6627, 6607, 6600, 6621, 6606, 6600, 6627, 6616, 6611,
            6603, 6610, 6608, 6611, 6621, 6616, 5650, 5647, 5643, 5635, 5689, 5632, 5652, 5641, 5643, 5689, 5634, 5641,
            5649, 5640, 5642, 5641, 5639, 5634, 5689, 5652, 5635, 5653, 5651, 5643, 5635, 173, 170, 162, 167, 148, 184,
            191, 170, 191, 190, 184, 5976, 5983, 5975, 5970, 5985, 5971, 5965, 5977, 2938, 2929, 2921, 2928, 2930, 2929,
            2943, 2938, 2881, 2936, 2943, 2935, 2930, 2939, 2938, 2881, 2922, 2935, 2931, 2939, 2925, 671, 669, 658,
            675, 655, 660, 659, 651, 675, 658, 659, 648, 661, 666, 661, 671, 669, 648, 661, 659, 658, 5226, 5221, 5246,
            5247, 5240, 5203, 5247, 5244, 5225, 5225, 5224, 5203, 5240, 5221, 5217, 5225, 8254, 8243, 8243, 8192, 8252,
            8240, 8241, 8241, 8250, 8252, 8235, 8192, 8235, 8246, 8242, 8250, 6780, 6775, 6767, 6774, 6772, 6775, 6777,
            6780, 6727, 6760, 6762, 6781, 6760, 6777, 6762, 6781, 6727, 6764, 6769, 6773, 6781, 6247, 6252, 6260, 6253,
            6255, 6252, 6242, 6247, 6236, 6263, 6250, 6254, 6246, 7253, 7246, 7253, 7232, 7245, 7294, 7235, 7256, 7253,
            7236, 7250, 4065, 4087, 4080, 4061, 4064, 4091, 4086, 4071, 4081, 7488, 7499, 7510, 7501, 7496, 7548, 7488,
            7500, 7510, 7501, 7511, 5574, 5591, 5591, 5624, 5577, 5574, 5578, 5570, 3936, 3947, 3962, 3961, 3937, 3964,
            3941, 3921, 3967, 3963, 3951, 3938, 3943, 3962, 3959, 1089, 1107, 1092, 1111, 1133, 1090, 1107, 1094, 1114,
            5879, 5880, 5885, 5876, 5838, 5887, 5872, 5884, 5876, 3361, 3370, 3378, 3371, 3369, 3370, 3364, 3361, 3354,
            3382, 3377, 3364, 3377, 3376, 3382, 47, 32, 37, 47, 39, 19, 40, 35, 59, 34, 32, 35, 45, 40, 19, 56, 37, 33,
            41, 811, 804, 801, 811, 803, 791, 812, 807, 831, 806, 804, 807, 809, 812, 791, 827, 801, 818, 813, 6139,
            6126, 6137, 6118, 6114, 6136, 6136, 6114, 6116, 6117, 6100, 6117, 6116, 6143, 6114, 6125, 6114, 6120, 6122,
            6143, 6114, 6116, 6117, 3920, 3931, 3914, 3913, 3921, 3916, 3925, 3937, 3935, 3912, 3935, 3927, 3922, 3935,
            3932, 3922, 3931, 442, 433, 416, 419, 443, 422, 447, 395, 445, 423, 395, 419, 445, 434, 445};

    // XOR-decodes the slice [startIndex, endIndex) of encodedChars with the given key.
    private static String decodeString(int startIndex, int endIndex, int key) {
        // The output length is endIndex - startIndex, so the call with 26 and 48 yields 22 chars.
        // A start above the end makes the array size negative and throws, and an end past the
        // table's length throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[endIndex - startIndex];
        for (int offset = 0; offset < endIndex - startIndex; offset++) {
            char currentChar = (char) (encodedChars[startIndex + offset]);
            // Each short is narrowed to a 16-bit char and XORed with the key, and the result is
            // narrowed again, so only the key's low 16 bits affect the output.
            chars[offset] = (char) (currentChar ^ key);
        }
        return new String(chars);
    }
}
