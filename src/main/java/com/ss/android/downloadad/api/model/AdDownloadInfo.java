/*
 * Holds the state of one ad download: ids, package and version data, links, click and open
 * counters, timestamps and behaviour switches. It also converts that state to and from a flat
 * JSONObject. An instance comes either from the public constructor, which copies values out of a
 * DownloadModel, DownloadEventConfig and DownloadController and stamps the current time, or from
 * fromJson, which starts from field defaults and applies stored values. toJson writes the
 * persisted fields back out. The create* methods, and the interface getters that call them, go the
 * other way and build new builder-made model, event-config and controller objects from the stored
 * fields on every call. Each JSON key and monitor tag is rebuilt at run time by decode from a
 * slice of the ENCODED table.
 */
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.constant.AdBaseConstants;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.deeplink.JsonUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Implements AdEventModel; several of its methods are answered from fields here, and the rest
 * return fixed values (null or -1).
 */
public class AdDownloadInfo implements AdEventModel {
    /**
     * Each caller of decode picks a slice of this table and a key. Editing, inserting or removing
     * an entry therefore changes every string whose slice covers that position, and shifts the
     * slices after it. toJson and fromJson use separate slices, so a key must be kept in step in
     * both places.
     */
    private static short[] ENCODED = {8766, 8730, 8759, 6572, 6532, 6585, 6581, 6551, 6560, 6573, 6580, 6564, 8590, 8623,
            8588, 8580, 8614, 8603, 8599, 8593, 8578, 3013, 3052, 3015, 3039, 3014, 3012, 3015, 3017, 3020, 3067, 3036,
            3017, 3036, 3037, 3035, 9637, 9624, 9641, 9643, 9635, 9641, 9647, 9645, 9606, 9641, 9637, 9645, 7183, 7211,
            7185, 7203, 7174, 8886, 8847, 8882, 8886, 8894, 8840, 8879, 8890, 8886, 8875, 489, 466, 481, 502, 503, 493,
            491, 490, 455, 491, 480, 481, 8994, 8985, 9002, 9021, 9020, 8998, 8992, 8993, 8961, 9006, 8994, 9002, 4906,
            4867, 4904, 4912, 4905, 4907, 4904, 4902, 4899, 4878, 4899, 6451, 6423, 6445, 6408, 6509, 6427, 6440, 6459,
            6448, 6442, 803, 797, 813, 811, 800, 811, 716, 740, 727, 708, 719, 725, 757, 704, 710, 9242, 9266, 9217,
            9234, 9241, 9219, 9253, 9234, 9233, 9234, 9221, 8119, 8094, 8117, 8109, 8116, 8118, 8117, 8123, 8126, 8079,
            8104, 8118, 5480, 5440, 5483, 5476, 5479, 5481, 5472, 5447, 5476, 5478, 5486, 5441, 5484, 5476, 5481, 5482,
            5474, 6651, 6642, 6624, 6592, 6646, 6653, 6647, 6618, 6653, 6624, 6631, 6642, 6655, 6655, 6613, 6650, 6653,
            6650, 6624, 6651, 1751, 1758, 1740, 1772, 1754, 1745, 1755, 1787, 1744, 1736, 1745, 1747, 1744, 1758, 1755,
            1785, 1758, 1750, 1747, 1754, 1755, 1785, 1750, 1745, 1758, 1747, 1747, 1734, 4202, 4171, 4198, 4212, 4211,
            4161, 4198, 4206, 4203, 4194, 4195, 4162, 4213, 4213, 4164, 4200, 4195, 4194, 7448, 7481, 7444, 7430, 7425,
            7475, 7444, 7452, 7449, 7440, 7441, 7472, 7431, 7431, 7480, 7430, 7442, 4722, 4688, 4719, 4730, 4721, 4682,
            4717, 4723, 2784, 2753, 2788, 2787, 2790, 2752, 2786, 2793, 2792, 1066, 1027, 1064, 1072, 1065, 1067, 1064,
            1062, 1059, 1034, 1064, 1059, 1058, 6854, 6886, 6852, 6863, 6862, 6855, 6911, 6866, 6875, 6862, 9497, 9525,
            9476, 9476, 9530, 9493, 9497, 9489, 7414, 7386, 7403, 7403, 7378, 7416, 7412, 7413, 1182, 1207, 1180, 1156,
            1181, 1183, 1180, 1170, 1175, 1205, 1170, 1178, 1183, 1174, 1175, 1191, 1178, 1182, 1174, 1152, 9246, 9249,
            9238, 9232, 9238, 9245, 9223, 9271, 9244, 9220, 9245, 9247, 9244, 9234, 9239, 9249, 9238, 9216, 9222, 9246,
            9238, 9255, 9242, 9246, 9238, 1849, 1815, 1848, 1853, 1847, 1855, 1796, 1845, 1825, 1831, 1841, 1792, 1853,
            1849, 1841, 1831, 5353, 5326, 5361, 5353, 5364, 5325, 5354, 5367, 5360, 5349, 5352, 5352, 5328, 5357, 5353,
            5345, 5772, 5794, 5760, 5775, 5762, 5764, 5773, 5800, 5775, 5778, 5781, 5760, 5773, 5773, 5813, 5768, 5772,
            5764, 7233, 7264, 7245, 7263, 7256, 7274, 7245, 7237, 7232, 7241, 7240, 7294, 7241, 7263, 7257, 7233, 7241,
            7279, 7235, 7257, 7234, 7256, 5901, 5894, 5918, 5895, 5893, 5894, 5896, 5901, 5935, 5888, 5895, 5888, 5914,
            5889, 5947, 5900, 5896, 5914, 5894, 5895, 6059, 6052, 6049, 6059, 6051, 6028, 6055, 6079, 6054, 6052, 6055,
            6057, 6060, 6043, 6049, 6066, 6061, 9251, 9260, 9257, 9251, 9259, 9220, 9263, 9271, 9262, 9260, 9263, 9249,
            9252, 9236, 9257, 9261, 9253, 6088, 6124, 6102, 6128, 6101, 6081, 6084, 6097, 6080, 6113, 6090, 6098, 6091,
            6089, 6090, 6084, 6081, 1607, 1637, 1624, 1603, 1613, 1603, 1604, 1639, 1603, 1607, 1615, 1662, 1619, 1626,
            1615, 6339, 6375, 6365, 6398, 6351, 6362, 6349, 6342, 6383, 6366, 6366, 6338, 6359, 6374, 6351, 6336, 6346,
            6338, 6347, 6346, 7912, 7919, 7922, 7925, 7904, 7917, 7917, 7872, 7911, 7925, 7908, 7923, 7874, 7917, 7908,
            7904, 7919, 7890, 7921, 7904, 7906, 7908, 2723, 2736, 2731, 2731, 2720, 2729, 2705, 2748, 2741, 2720, 3702,
            3684, 3683, 3668, 3699, 3693, 2473, 2466, 2477, 2478, 2464, 2473, 2463, 2468, 2467, 2491, 2447, 2467, 2465,
            2492, 2464, 2469, 2477, 2466, 2479, 2473, 2440, 2469, 2477, 2464, 2467, 2475, 8636, 8614, 8596, 8608, 8609,
            8634, 8593, 8634, 8610, 8635, 8633, 8634, 8628, 8625, 8602, 8635, 8598, 8628, 8615, 8625, 8582, 8637, 8634,
            8610, 1523, 1528, 1527, 1524, 1530, 1523, 1481, 1528, 1523, 1505, 1481, 1527, 1525, 1506, 1535, 1504, 1535,
            1506, 1519, 6138, 6129, 6142, 6141, 6131, 6138, 6080, 6127, 6142, 6122, 6124, 6138, 6774, 6781, 6770, 6769,
            6783, 6774, 6732, 6770, 6779, 2727, 2732, 2723, 2720, 2734, 2727, 2717, 2723, 2735, 8030, 8054, 8011, 8007,
            8001, 8018, 8000, 3312, 3319, 3309, 3324, 3319, 3309, 3270, 3315, 3308, 3316, 3305, 3270, 3323, 3307, 3318,
            3310, 3306, 3324, 3307, 3270, 3306, 3308, 3322, 3322, 3324, 3306, 3306, 7628, 7641, 7627, 7635, 7655, 7635,
            7645, 7617, 2866, 2845, 2824, 2837, 2826, 2841, 2872, 2835, 2827, 2834, 2832, 2835, 2845, 2840, 2865, 2835,
            2840, 2841, 2832, 2908, 2842, 2830, 2835, 2833, 2870, 2831, 2835, 2834, 3796, 3824, 3805, 2008, 2032, 1997,
            1985, 2019, 2004, 2009, 1984, 2000, 7689, 7720, 7691, 7683, 7713, 7708, 7696, 7702, 7685, 3795, 3834, 3793,
            3785, 3792, 3794, 3793, 3807, 3802, 3821, 3786, 3807, 3786, 3787, 3789, 1944, 1957, 1940, 1942, 1950, 1940,
            1938, 1936, 1979, 1940, 1944, 1936, 11617, 11589, 11647, 11597, 11624, 5049, 4992, 5053, 5049, 5041, 4999,
            5024, 5045, 5049, 5028, 11547, 11571, 11534, 11522, 11524, 11543, 11525, 3123, 3080, 3131, 3116, 3117, 3127,
            3121, 3120, 3101, 3121, 3130, 3131, 10731, 10704, 10723, 10740, 10741, 10735, 10729, 10728, 10696, 10727,
            10731, 10723, 12087, 12062, 12085, 12077, 12084, 12086, 12085, 12091, 12094, 12051, 12094, 2961, 2997, 2959,
            2986, 3023, 3001, 2954, 2969, 2962, 2952, 6293, 6315, 6299, 6301, 6294, 6301, 6044, 6068, 6023, 6036, 6047,
            6021, 6053, 6032, 6038, 11617, 11593, 11642, 11625, 11618, 11640, 11614, 11625, 11626, 11625, 11646, 3367,
            3342, 3365, 3389, 3364, 3366, 3365, 3371, 3374, 3359, 3384, 3366, 6018, 6058, 6017, 6030, 6029, 6019, 6026,
            6061, 6030, 6028, 6020, 6059, 6022, 6030, 6019, 6016, 6024, 3415, 3422, 3404, 3436, 3418, 3409, 3419, 3446,
            3409, 3404, 3403, 3422, 3411, 3411, 3449, 3414, 3409, 3414, 3404, 3415, 11365, 11372, 11390, 11358, 11368,
            11363, 11369, 11337, 11362, 11386, 11363, 11361, 11362, 11372, 11369, 11339, 11372, 11364, 11361, 11368,
            11369, 11339, 11364, 11363, 11372, 11361, 11361, 11380, 7678, 7647, 7666, 7648, 7655, 7637, 7666, 7674,
            7679, 7670, 7671, 7638, 7649, 7649, 7632, 7676, 7671, 7670, 4158, 4127, 4146, 4128, 4135, 4117, 4146, 4154,
            4159, 4150, 4151, 4118, 4129, 4129, 4126, 4128, 4148, 1248, 1218, 1277, 1256, 1251, 1240, 1279, 1249, 2137,
            2168, 2141, 2138, 2143, 2169, 2139, 2128, 2129, 5542, 5519, 5540, 5564, 5541, 5543, 5540, 5546, 5551, 5510,
            5540, 5551, 5550, 711, 743, 709, 718, 719, 710, 766, 723, 730, 719, 11669, 11705, 11656, 11656, 11702,
            11673, 11669, 11677, 197, 233, 216, 216, 225, 203, 199, 198, 4030, 3991, 4028, 4004, 4029, 4031, 4028, 4018,
            4023, 3989, 4018, 4026, 4031, 4022, 4023, 3975, 4026, 4030, 4022, 4000, 4612, 4667, 4620, 4618, 4620, 4615,
            4637, 4653, 4614, 4638, 4615, 4613, 4614, 4616, 4621, 4667, 4620, 4634, 4636, 4612, 4620, 4669, 4608, 4612,
            4620, 168, 134, 169, 172, 166, 174, 149, 164, 176, 182, 160, 145, 172, 168, 160, 182, 5909, 5938, 5901,
            5909, 5896, 5937, 5910, 5899, 5900, 5913, 5908, 5908, 5932, 5905, 5909, 5917, 6294, 6328, 6298, 6293, 6296,
            6302, 6295, 6322, 6293, 6280, 6287, 6298, 6295, 6295, 6319, 6290, 6294, 6302, 3007, 2974, 2995, 2977, 2982,
            2964, 2995, 3003, 3006, 2999, 2998, 2944, 2999, 2977, 2983, 3007, 2999, 2961, 3005, 2983, 3004, 2982, 11891,
            11863, 11885, 11851, 11886, 11898, 11903, 11882, 11899, 11866, 11889, 11881, 11888, 11890, 11889, 11903,
            11898, 4713, 4683, 4726, 4717, 4707, 4717, 4714, 4681, 4717, 4713, 4705, 4688, 4733, 4724, 4705, 633, 605,
            615, 580, 629, 608, 631, 636, 597, 612, 612, 632, 621, 604, 629, 634, 624, 632, 625, 624, 2109, 2102, 2094,
            2103, 2101, 2102, 2104, 2109, 2079, 2096, 2103, 2096, 2090, 2097, 2059, 2108, 2104, 2090, 2102, 2103, 124,
            115, 118, 124, 116, 91, 112, 104, 113, 115, 112, 126, 123, 75, 118, 114, 122, 11541, 11546, 11551, 11541,
            11549, 11570, 11545, 11521, 11544, 11546, 11545, 11543, 11538, 11557, 11551, 11532, 11539, 10527, 10520,
            10501, 10498, 10519, 10522, 10522, 10551, 10512, 10498, 10515, 10500, 10549, 10522, 10515, 10519, 10520,
            10533, 10502, 10519, 10517, 10515, 2130, 2113, 2138, 2138, 2129, 2136, 2144, 2125, 2116, 2129, 1546, 1560,
            1567, 1576, 1551, 1553, 1737, 1730, 1741, 1742, 1728, 1737, 1791, 1732, 1731, 1755, 1775, 1731, 1729, 1756,
            1728, 1733, 1741, 1730, 1743, 1737, 1768, 1733, 1741, 1728, 1731, 1739, 8156, 8134, 8180, 8128, 8129, 8154,
            8177, 8154, 8130, 8155, 8153, 8154, 8148, 8145, 8186, 8155, 8182, 8148, 8135, 8145, 8166, 8157, 8154, 8130,
            7240, 7235, 7244, 7247, 7233, 7240, 7282, 7235, 7240, 7258, 7282, 7244, 7246, 7257, 7236, 7259, 7236, 7257,
            7252, 4035, 4040, 4039, 4036, 4042, 4035, 4089, 4054, 4039, 4051, 4053, 4035, 475, 464, 479, 476, 466, 475,
            481, 479, 470, 6734, 6725, 6730, 6729, 6727, 6734, 6772, 6730, 6726, 12223, 12216, 12194, 12211, 12216,
            12194, 12169, 12220, 12195, 12219, 12198, 12169, 12212, 12196, 12217, 12193, 12197, 12211, 12196, 12169,
            12197, 12195, 12213, 12213, 12211, 12197, 12197, 3904, 3925, 3911, 3935, 3947, 3935, 3921, 3917, 10907,
            10932, 10913, 10940, 10915, 10928, 10897, 10938, 10914, 10939, 10937, 10938, 10932, 10929, 10904, 10938,
            10929, 10928, 10937, 10997, 10913, 10938, 10911, 10918, 10938, 10939};

    /**
     * paused, secured, pendingAction, supportsResume, installed, verified, needPermission and
     * reserveWifi are neither written by toJson nor read by fromJson. After a rebuild from JSON
     * they are all false.
     */
    private boolean paused;

    private int downloadStatus;

    private boolean secured;

    private boolean logShown;

    private boolean pendingAction;

    private boolean canResume;

    private long successTime;

    private boolean supportsResume;

    private long lastClickTime;

    private int scene;

    private String failMessage;

    private String reportTag;

    private boolean installed;

    private boolean verified;

    private int retryCount;

    private long createTime;

    /**
     * Besides being transient for Java serialization, this field is not written by toJson either,
     * so it is false on every instance built by fromJson.
     */
    private transient boolean intercepted;

    private boolean needPermission;

    private long eventTime;

    private boolean reserveWifi;

    /**
     * The declared default is 1, but fromJson calls optInt without a fallback. A stored object
     * that lacks this key therefore yields 0, not 1.
     */
    private int preloadMode = 1;

    /**
     * fromJson also falls back to true, so an instance rebuilt without this key still counts as an
     * ad.
     */
    private boolean isAd = true;

    private boolean enableBackDialog = false;

    /**
     * Changed under the instance lock by increaseClickCount. setClickCount and getClickCount take
     * no lock.
     */
    private int clickCount = 0;

    private int openCount = 0;

    private boolean needDialog = false;

    private boolean shouldPatch = false;

    /**
     * This flag and the three after it default to true. toJson stores each as 1 or 0, and fromJson
     * maps a missing key to 1, so they stay true unless 0 (or any other non-1 value) was stored.
     */
    private boolean enableNewActivity = true;

    private boolean enableAutoOpen = true;

    protected boolean enableAH = true;

    protected boolean enableAM = true;

    /**
     * Public and final so callers can compareAndSet on it directly. toJson stores the value read
     * at that moment, and fromJson sets it from the stored boolean.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);

    public final AtomicBoolean finished = new AtomicBoolean(false);

    /**
     * Declared default and fromJson fallback are both 1, so rebuilt instances keep the same funnel
     * type when the key is absent.
     */
    private @AdBaseConstants.FunnelType
    int funnelType = 1;

    /**
     * Defaults to true here and in fromJson's fallback.
     */
    private boolean enableComplianceDialog = true;

    /**
     * -1 until setLastOpenTime runs. Neither toJson nor fromJson touches it, so a rebuilt instance
     * is back at -1.
     */
    private long lastOpenTime = -1;

    private long adId;

    private long extraValue;

    private String logExtra;

    private String packageName;

    private JSONObject extraJson;

    private int versionCode;

    private String versionName;

    private String downloadUrl;

    private String openUrl;

    private String webUrl;

    private int modelType;

    private String appName;

    private String appIcon;

    private String mimeType;

    private String clickButtonTag;

    private String refer;

    private boolean enableV3Event;

    private int linkMode;

    private int downloadMode;

    /**
     * Set through setNeedDownload, which fromJson calls, and copied from
     * controller.isAutoDownloadOnCardShow in the full constructor.
     */
    private boolean autoDownloadOnCardShow;

    private int modelFlag;

    /**
     * Only setStartTime and the full constructor write this. setStartTime ignores non-positive
     * values, so it can stay 0 on a fromJson instance.
     */
    private long startTime;

    /**
     * 0 means unset. getEffectiveTime and the value toJson writes for it then fall back to
     * startTime.
     */
    private long overrideTime;

    private String taskKey;

    /**
     * Used only by fromJson. Every field starts at its declared default until that method's
     * setters run.
     */
    private AdDownloadInfo() {
    }

    /**
     * Fixed null for the AdEventModel contract; callers must handle a null result.
     */
    @Override
    public JSONObject getOpenJson() {
        return null;
    }

    /**
     * Same field that toJson writes and that fromJson restores through this setter.
     */
    public void setNeedDownload(boolean needDownload) {
        autoDownloadOnCardShow = needDownload;
    }

    public long getLastOpenTime() {
        return lastOpenTime;
    }

    public boolean isShouldPatch() {
        return shouldPatch;
    }

    public void setFunnelType(int funnelType) {
        this.funnelType = funnelType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public boolean hasPendingAction() {
        return pendingAction;
    }

    /**
     * Builds a new object on each call. With org.json, putting a null value removes the key. A
     * null openUrl is therefore absent from the output, and fromJson's optString then turns it
     * into an empty string rather than null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Keys are decoded anew on every call; the decode slices must stay aligned with the
            // ENCODED table.
            json.put(decode(732, 735, 3769), adId);
            json.put(decode(735, 744, 1973), extraValue);
            json.put(decode(744, 753, 7780), logExtra);
            json.put(decode(753, 768, 3774), preloadMode);
            json.put(decode(768, 780, 2037), packageName);
            json.put(decode(780, 785, 11532), isAd);
            json.put(decode(785, 795, 5076), startTime);
            json.put(decode(795, 802, 11638), extraJson);
            json.put(decode(802, 814, 3166), versionCode);
            json.put(decode(814, 826, 10630), versionName);
            json.put(decode(826, 837, 12122), modelFlag);
            json.put(decode(837, 847, 3068), enableV3Event);
            json.put(decode(847, 853, 6392), retryCount);
            json.put(decode(853, 862, 6129), clickButtonTag);
            json.put(decode(862, 873, 11532), refer);
            json.put(decode(873, 885, 3402), downloadUrl);
            json.put(decode(885, 902, 6127), enableBackDialog);
            // Reads the atomics once each. A concurrent change after this line does not show up in
            // the object being built.
            json.put(decode(902, 922, 3391), started.get());
            json.put(decode(922, 950, 11277), finished.get());
            json.put(decode(950, 968, 7571), scene);
            json.put(decode(968, 985, 4179), reportTag);
            json.put(decode(985, 993, 1165), openUrl);
            json.put(decode(993, 1002, 2100), linkMode);
            json.put(decode(1002, 1015, 5579), downloadMode);
            json.put(decode(1015, 1025, 682), modelType);
            json.put(decode(1025, 1033, 11768), appName);
            json.put(decode(1033, 1041, 168), appIcon);
            json.put(decode(1041, 1061, 4051), clickCount);
            // Writes the effective time, not the raw field. With overrideTime 0 and startTime 5000
            // the stored value is 5000, so a plain 0 never reaches the JSON from here.
            json.put(decode(1061, 1086, 4713), overrideTime == 0 ? startTime : overrideTime);
            json.put(decode(1086, 1102, 197), openCount);
            json.put(decode(1102, 1118, 6008), eventTime);
            json.put(decode(1118, 1136, 6395), lastClickTime);
            json.put(decode(1136, 1158, 3026), downloadStatus);
            json.put(decode(1158, 1175, 11806), needDialog);
            json.put(decode(1175, 1190, 4612), mimeType);
            json.put(decode(1190, 1210, 532), shouldPatch);
            json.put(decode(1210, 1230, 2137), failMessage);
            json.put(decode(1230, 1247, 31), createTime);
            json.put(decode(1247, 1264, 11638), successTime);
            json.put(decode(1264, 1286, 10614), canResume);
            json.put(decode(1286, 1296, 2100), funnelType);
            json.put(decode(1296, 1302, 1661), webUrl);
            json.put(decode(1302, 1328, 1708), enableComplianceDialog);
            json.put(decode(1328, 1352, 8117), autoDownloadOnCardShow);
            // These four flags are stored as 1 or 0 to match fromJson, which treats only the value
            // 1 as true.
            json.put(decode(1352, 1371, 7213), enableNewActivity ? 1 : 0);
            json.put(decode(1371, 1383, 4006), enableAutoOpen ? 1 : 0);
            json.put(decode(1383, 1392, 446), enableAH ? 1 : 0);
            json.put(decode(1392, 1401, 6699), enableAM ? 1 : 0);
            // putOpt skips a null name or value. The autoboxed boolean is never null, so this
            // entry is written whenever its key decodes.
            json.putOpt(decode(1401, 1428, 12246), logShown);
            json.put(decode(1428, 1436, 3892), taskKey);
        } catch (Exception e) {
            // An exception stops the remaining puts. Entries already added stay, and the partly
            // filled object is still returned, never null.
            AdDownloadManager.getMonitor().monitorException(e, decode(1436, 1462, 10965));
        }

        return json;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * Fixed null; this class supplies no track keys.
     */
    @Override
    public List<String> getTrackKeys() {
        return null;
    }

    public void setExtraValue(long extraValue) {
        this.extraValue = extraValue;
    }

    public boolean isSupportsResume() {
        return supportsResume;
    }

    public int getLinkMode() {
        return linkMode;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public boolean isSecured() {
        return secured;
    }

    /**
     * The read-modify-write runs under the instance lock so two concurrent increments both count.
     * setOpenCount and getOpenCount do not take that lock.
     */
    public void increaseOpenCount() {
        synchronized (this) {
            openCount += 1;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public int getModelFlag() {
        return modelFlag;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns a new controller on each call, copying only the back-dialog, link mode, download
     * mode, compliance-dialog, AH and AM values.
     */
    public AdDownloadController createAdDownloadController() {
        return new AdDownloadController.Builder()
                .setIsEnableBackDialog(enableBackDialog)
                .setLinkMode(linkMode)
                .setDownloadMode(downloadMode)
                .setEnableShowComplianceDialog(enableComplianceDialog)
                .setEnableAH(enableAH)
                .setEnableAM(enableAM)
                .build();
    }

    public boolean isLogShown() {
        return logShown;
    }

    /**
     * New config on each call, carrying the click button tag, refer and the V3 event switch.
     */
    public AdDownloadEventConfig createEventConfig() {
        return new AdDownloadEventConfig.Builder()
                .setClickButtonTag(clickButtonTag)
                .setRefer(refer)
                .setIsEnableV3Event(enableV3Event)
                .build();
    }

    /**
     * Fixed null for the interface.
     */
    @Override
    public Object getRawData() {
        return null;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    /**
     * Rebuilds a new model from the stored fields on each call. The DeepLink is always created,
     * even when openUrl and webUrl are both null, whereas the constructor accepts a model whose
     * DeepLink is null.
     */
    public AdDownloadModel createAdDownloadModel() {
        return new AdDownloadModel.Builder()
                .setAdId(adId)
                .setExtraValue(extraValue)
                .setLogExtra(logExtra)
                .setPackageName(packageName)
                .setExtra(extraJson)
                .setIsAd(isAd)
                .setVersionCode(versionCode)
                .setVersionName(versionName)
                .setDownloadUrl(downloadUrl)
                .setModelType(modelType)
                .setMimeType(mimeType)
                .setAppName(appName)
                .setAppIcon(appIcon)
                .setTaskKey(taskKey)
                .setDeepLink(new DeepLink(openUrl, webUrl, null))
                .build();
    }

    /**
     * Delegates to createAdDownloadController, so each call yields a separate object. Changes to
     * it do not flow back into these fields.
     */
    @Override
    public DownloadController getDownloadController() {
        return createAdDownloadController();
    }

    public int getScene() {
        return scene;
    }

    public void setLogShown(boolean logShown) {
        this.logShown = logShown;
    }

    public boolean isNeedDialog() {
        return needDialog;
    }

    public long getSuccessTime() {
        return successTime;
    }

    /**
     * Same locking as increaseOpenCount: the increment is atomic with respect to the other
     * increment, but not to setClickCount.
     */
    public void increaseClickCount() {
        synchronized (this) {
            clickCount += 1;
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getReportTag() {
        return reportTag;
    }

    /**
     * Zero and negative values are dropped. With startTime 5000, setStartTime(0) leaves 5000, and
     * on a fresh fromJson instance a non-positive stored value leaves 0.
     */
    public void setStartTime(long startTime) {
        if (startTime > 0) {
            this.startTime = startTime;
        }
    }

    public int getPreloadMode() {
        return preloadMode;
    }

    /**
     * Constant -1, independent of any field.
     */
    @Override
    public int getDefaultValue() {
        return -1;
    }

    public int getClickCount() {
        return clickCount;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setOpenCount(int openCount) {
        this.openCount = openCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getExtraValue() {
        return extraValue;
    }

    public void setEnableAM(boolean enableAM) {
        this.enableAM = enableAM;
    }

    public String getAppName() {
        return appName;
    }

    @Override
    public String getClickButtonTag() {
        return clickButtonTag;
    }

    /**
     * Fixed null; the extra JSON is served by getExtra instead.
     */
    @Override
    public JSONObject getExtraJsonAlt() {
        return null;
    }

    public boolean isIntercepted() {
        return intercepted;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public int getOpenCount() {
        return openCount;
    }

    public boolean isCanResume() {
        return canResume;
    }

    public boolean isEnableBackDialog() {
        return enableBackDialog;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public boolean isEnableV3Event() {
        return enableV3Event;
    }

    public boolean isNeedPermission() {
        return needPermission;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * Fixed null for the interface.
     */
    @Override
    public JSONObject getReportJson() {
        return null;
    }

    /**
     * overrideTime 0 and startTime 5000 give 5000; overrideTime 7000 gives 7000. toJson uses the
     * same expression, so the two must change together.
     */
    public long getEffectiveTime() {
        return overrideTime == 0 ? startTime : overrideTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Returns the stored reference itself, so edits through it change what toJson later writes.
     */
    @Override
    public JSONObject getExtra() {
        return extraJson;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    @Override
    public boolean isEnableNewActivity() {
        return enableNewActivity;
    }

    @Override
    public String getRefer() {
        return refer;
    }

    /**
     * Passing 0 makes getEffectiveTime and toJson fall back to startTime. Any other value,
     * negative included, is used as is.
     */
    public void setOverrideTime(long overrideTime) {
        this.overrideTime = overrideTime;
    }

    public void setSupportsResume(boolean supportsResume) {
        this.supportsResume = supportsResume;
    }

    public void setPreloadMode(int preloadMode) {
        this.preloadMode = preloadMode;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setEnableAutoOpen(boolean enableAutoOpen) {
        this.enableAutoOpen = enableAutoOpen;
    }

    /**
     * Reads enableAutoOpen (default true), which setEnableAutoOpen and fromJson set.
     */
    @Override
    public boolean isAutoInstallAllowed() {
        return enableAutoOpen;
    }

    /**
     * Whether the download dialogs may intercept this ad: the enableAH switch.
     */
    @Override
    public boolean isInterceptable() {
        return enableAH;
    }

    /**
     * Whether the size and percent prompts apply to this ad: the enableAM switch.
     */
    @Override
    public boolean isEnabled() {
        return enableAM;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    @Override
    public DownloadEventConfig toEventConfig() {
        return createEventConfig();
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setEnableAH(boolean enableAH) {
        this.enableAH = enableAH;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    /**
     * Delegates to createAdDownloadModel, so each call builds a new model from the current fields.
     */
    @Override
    public DownloadModel getDownloadModel() {
        return createAdDownloadModel();
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEnableNewActivity(boolean enableNewActivity) {
        this.enableNewActivity = enableNewActivity;
    }

    @Override
    public int getFunnelType() {
        return funnelType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setEnableComplianceDialog(boolean enableComplianceDialog) {
        this.enableComplianceDialog = enableComplianceDialog;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setModelFlag(int modelFlag) {
        this.modelFlag = modelFlag;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setReportTag(String reportTag) {
        this.reportTag = reportTag;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getLogExtra() {
        return logExtra;
    }

    public void setClickButtonTag(String clickButtonTag) {
        this.clickButtonTag = clickButtonTag;
    }

    @Override
    public long getAdId() {
        return adId;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    public void setLinkMode(int linkMode) {
        this.linkMode = linkMode;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPendingAction(boolean pendingAction) {
        this.pendingAction = pendingAction;
    }

    public void setLogExtra(String logExtra) {
        this.logExtra = logExtra;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setSecured(boolean secured) {
        this.secured = secured;
    }

    public void setSuccessTime(long successTime) {
        this.successTime = successTime;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String getOpenUrl() {
        return openUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setNeedPermission(boolean needPermission) {
        this.needPermission = needPermission;
    }

    public void setIntercepted(boolean intercepted) {
        this.intercepted = intercepted;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean isAd() {
        return isAd;
    }

    /**
     * Kept only in memory; toJson does not write this value.
     */
    public void setLastOpenTime(long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    public void setShouldPatch(boolean shouldPatch) {
        this.shouldPatch = shouldPatch;
    }

    /**
     * Stores the caller's object without copying. Later changes by the caller are visible here and
     * in toJson output.
     */
    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setReserveWifi(boolean reserveWifi) {
        this.reserveWifi = reserveWifi;
    }

    public void setCanResume(boolean resume) {
        canResume = resume;
    }

    public void setEnableV3Event(boolean enableV3Event) {
        this.enableV3Event = enableV3Event;
    }

    public void setNeedDialog(boolean needDialog) {
        this.needDialog = needDialog;
    }

    public void setEnableBackDialog(boolean enableBackDialog) {
        this.enableBackDialog = enableBackDialog;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * A null input gives null; any other input gives a non-null instance. Missing keys fall back
     * to the org.json opt defaults (0, false, an empty string or null) unless an explicit default
     * is passed. An exception part way through leaves the later fields at their declared defaults.
     */
    public static AdDownloadInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdDownloadInfo result = new AdDownloadInfo();
        try {
            result.setAdId(JsonUtils.getLong(json, decode(0, 3, 8787)));
            result.setExtraValue(JsonUtils.getLong(json, decode(3, 12, 6593)));
            result.setLogExtra(json.optString(decode(12, 21, 8675)));
            // No fallback, so a missing key gives 0 and overrides the field's default of 1.
            result.setPreloadMode(json.optInt(decode(21, 36, 2984)));
            result.setPackageName(json.optString(decode(36, 48, 9672)));
            // Passes true so a record without this key is still treated as an ad.
            result.setAd(json.optBoolean(decode(48, 53, 7266), true));
            result.setStartTime(JsonUtils.getLong(json, decode(53, 63, 8923)));
            result.setVersionCode(json.optInt(decode(63, 75, 388)));
            result.setVersionName(json.optString(decode(75, 87, 9039)));
            result.setModelFlag(json.optInt(decode(87, 98, 4935)));
            result.setEnableV3Event(json.optBoolean(decode(98, 108, 6494)));
            result.setRetryCount(json.optInt(decode(108, 114, 846)));
            result.setClickButtonTag(json.optString(decode(114, 123, 673)));
            result.setRefer(json.optString(decode(123, 134, 9335)));
            result.setDownloadUrl(json.optString(decode(134, 146, 8154)));
            result.setEnableBackDialog(json.optBoolean(decode(146, 163, 5381)));
            // The atomics are set directly, since they have no setter.
            result.started.set(json.optBoolean(decode(163, 183, 6547)));
            result.finished.set(json.optBoolean(decode(183, 211, 1727)));
            result.setScene(json.optInt(decode(211, 229, 4103)));
            result.setReportTag(json.optString(decode(229, 246, 7541)));
            result.setOpenUrl(json.optString(decode(246, 254, 4639)));
            result.setLinkMode(json.optInt(decode(254, 263, 2701)));
            result.setDownloadMode(json.optInt(decode(263, 276, 1095)));
            result.setModelType(json.optInt(decode(276, 286, 6827)));
            result.setAppName(json.optString(decode(286, 294, 9588)));
            result.setAppIcon(json.optString(decode(294, 302, 7323)));
            // The explicit 0 matches optInt's own fallback, so behaviour is the same without it.
            result.setClickCount(json.optInt(decode(302, 322, 1267), 0));
            // Feeds overrideTime, which toJson filled from the effective time. A stored value of 0
            // makes getEffectiveTime fall back to startTime.
            result.setOverrideTime(JsonUtils.getLong(json, decode(322, 347, 9331)));
            result.setOpenCount(json.optInt(decode(347, 363, 1876)));
            result.setEventTime(JsonUtils.getLong(json, decode(363, 379, 5252)));
            result.setLastClickTime(JsonUtils.getLong(json, decode(379, 397, 5857)));
            result.setDownloadStatus(json.optInt(decode(397, 419, 7212)));
            result.setFailMessage(json.optString(decode(419, 439, 5993)));
            // optLong falls back to 0 when the key is absent or unparseable.
            result.setSuccessTime(json.optLong(decode(439, 456, 6088)));
            result.setCreateTime(json.optLong(decode(456, 473, 9280)));
            result.setNeedDialog(json.optBoolean(decode(473, 490, 6053)));
            result.setMimeType(json.optString(decode(490, 505, 1578)));
            result.setShouldPatch(json.optBoolean(decode(505, 525, 6318)));
            result.setCanResume(json.optBoolean(decode(525, 547, 7809)));
            // Falls back to 1, matching the field's declared default.
            result.setFunnelType(json.optInt(decode(547, 557, 2757), 1));
            result.setWebUrl(json.optString(decode(557, 563, 3585)));
            // Falls back to true, matching the field's declared default.
            result.setEnableComplianceDialog(json.optBoolean(decode(563, 589, 2508), true));
            result.setNeedDownload(json.optBoolean(decode(589, 613, 8661)));
            // Each of these four flags is stored as an int. Only 1 enables it, so a stored 0 or 2
            // gives false and a missing key gives true.
            result.setEnableNewActivity(json.optInt(decode(613, 632, 1430), 1) == 1);
            result.setEnableAutoOpen(json.optInt(decode(632, 644, 6047), 1) == 1);
            result.setEnableAH(json.optInt(decode(644, 653, 6675), 1) == 1);
            result.setEnableAM(json.optInt(decode(653, 662, 2754), 1) == 1);
            // optJSONObject returns null when the key is missing or holds a non-object value,
            // leaving extraJson null.
            result.setExtraJson(json.optJSONObject(decode(662, 669, 7987)));
            result.setLogShown(json.optBoolean(decode(669, 696, 3225)));
            result.setTaskKey(json.optString(decode(696, 704, 7608)));
        } catch (Exception e) {
            // The failure goes to the monitor instead of the caller, and the partly filled
            // instance is still returned.
            AdDownloadManager.getMonitor().monitorException(e, decode(704, 732, 2940));
        }
        return result;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Delegates with modelFlag 0.
     */
    public AdDownloadInfo(DownloadModel model, DownloadEventConfig config, DownloadController controller) {
        this(model, config, controller, 0);
    }

    /**
     * All three arguments are dereferenced without checks, so a null model, config or controller
     * throws NullPointerException. Fields that none of them supply, such as scene, reportTag and
     * the counters, keep their declared defaults.
     */
    public AdDownloadInfo(DownloadModel model, DownloadEventConfig config, DownloadController controller, int modelFlag) {
        adId = model.getId();
        extraValue = model.getExtraValue();
        logExtra = model.getLogExtra();
        packageName = model.getPackageName();
        extraJson = model.getExtra();
        isAd = model.isAd();
        versionCode = model.getVersionCode();
        versionName = model.getVersionName();
        downloadUrl = model.getDownloadUrl();
        // Without a DeepLink both openUrl and webUrl stay null. createAdDownloadModel later wraps
        // them in a new DeepLink anyway.
        if (model.getDeepLink() != null) {
            openUrl = model.getDeepLink().getOpenUrl();
            webUrl = model.getDeepLink().getWebUrl();
        }
        modelType = model.getModelType();
        appName = model.getName();
        appIcon = model.getAppIcon();
        mimeType = model.getMimeType();
        clickButtonTag = config.getClickButtonTag();
        refer = config.getRefer();
        enableV3Event = config.isEnableV3Event();
        enableBackDialog = controller.isEnableBackDialog();
        linkMode = controller.getLinkMode();
        downloadMode = controller.getDownloadMode();
        enableComplianceDialog = controller.enableShowComplianceDialog();
        autoDownloadOnCardShow = controller.isAutoDownloadOnCardShow();
        enableNewActivity = controller.enableNewActivity();
        enableAH = controller.enableAH();
        enableAM = controller.enableAM();
        this.modelFlag = modelFlag;
        // One clock read sets both fields to the same millisecond, so getEffectiveTime equals
        // startTime until setOverrideTime changes it.
        overrideTime = startTime = System.currentTimeMillis();
        shouldPatch = model.shouldDownloadWithPatchApply();
        // Only an AdDownloadModel provides a task key. For any other DownloadModel taskKey stays
        // null.
        if (model instanceof AdDownloadModel) {
            taskKey = ((AdDownloadModel) model).getTaskKey();
        }
    }

    // XORs the ENCODED entries in [start, end) with key to rebuild a string
    private static String decode(int start, int end, int key) {
        // The result has end minus start characters. An end below start throws
        // NegativeArraySizeException, and indices past the table throw
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The short is widened to int, XORed with the key, and the cast to char keeps the low
            // 16 bits. For example, an entry of 5 with key 3 gives the char code 6.
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
