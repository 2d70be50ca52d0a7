package com.ss.android.downloadlib.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdEventModel;
import com.ss.android.downloadlib.DownloadExecutor;
import com.ss.android.downloadlib.ErrorTracker;
import com.ss.android.downloadlib.activity.JumpKllkActivity;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.downloadlib.addownload.model.OpenResult;
import com.ss.android.downloadlib.control.AdEventHelper;
import com.ss.android.downloadlib.control.AdTimerHelper;
import com.ss.android.downloadlib.control.UriValidator;
import com.ss.android.downloadlib.db.AdEventReporter;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.downloadlib.task.core.DownloadTask;
import com.ss.android.downloadlib.task.core.DownloadTaskManager;
import com.ss.android.socialbase.appdownloader.util.ConfigUtils;
import com.ss.android.socialbase.appdownloader.util.RomUtils;
import com.ss.android.socialbase.appdownloader.util.StringCodec;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points that turn an ad's deep link or package name into an Activity launch, choose
 * among several launch routes, and report each outcome. Almost every route that fails falls back
 * to openUriIntent with a fixed prefix plus the url, so the caller still gets one plain launch
 * attempt.
 */
public class DeepLinkLauncher {
    /**
     * Each decode call reads a fixed slice of this table. Inserting or removing entries shifts
     * every later slice and changes every string read after that point.
     */
    private static short[] encodedStrings = {971, 967, 980, 973, 963, 978, 7100, 7091, 7097, 7087, 7090, 7092, 7097, 7155, 7092,
            7091, 7081, 7096, 7091, 7081, 7155, 7100, 7102, 7081, 7092, 7090, 7091, 7155, 7051, 7060, 7064, 7050, 3065,
            3062, 3047, 3008, 3061, 3050, 3058, 3055, 3008, 3058, 3070, 3053, 3060, 3066, 3051, 9247, 9230, 9240, 9247,
            9268, 9217, 9246, 9222, 9243, 9268, 9222, 9226, 9241, 9216, 9230, 9247, 9268, 9229, 9226, 9218, 9223, 9230,
            9231, 1266, 1261, 1269, 1256, 1208, 1269, 1273, 1258, 1267, 1277, 1260, 1208, 1277, 1258, 1258, 1271, 1258,
            685, 682, 703, 684, 682, 641, 689, 688, 690, 679, 641, 696, 689, 684, 641, 703, 688, 698, 684, 689, 695,
            698, 3332, 3339, 3329, 3351, 3338, 3340, 3329, 3403, 3340, 3339, 3345, 3328, 3339, 3345, 3403, 3332, 3334,
            3345, 3340, 3338, 3339, 3403, 3379, 3372, 3360, 3378, 816, 801, 823, 816, 795, 814, 817, 809, 820, 795, 809,
            805, 822, 815, 801, 816, 795, 802, 805, 813, 808, 801, 800, 3934, 3933, 3921, 3923, 3934, 3949, 3910, 3927,
            3905, 3910, 1571, 1596, 1572, 1593, 1641, 1572, 1576, 1595, 1570, 1580, 1597, 1641, 1580, 1595, 1595, 1574,
            1595, 7699, 7700, 7681, 7698, 7700, 7743, 7695, 7694, 7692, 7705, 7743, 7686, 7695, 7698, 7743, 7681, 7694,
            7684, 7698, 7695, 7689, 7684, 4035, 4047, 4060, 4037, 4043, 4058, 4081, 4036, 4059, 4035, 4062, 4081, 4042,
            4043, 4034, 4047, 4055, 2227, 2239, 2237, 2302, 2211, 2229, 2227, 2302, 2225, 2238, 2228, 2210, 2239, 2233,
            2228, 2302, 2225, 2208, 2208, 2302, 2211, 2225, 2237, 2211, 2213, 2238, 2231, 2225, 2208, 2208, 2211, 2472,
            2468, 2487, 2478, 2464, 2481, 2559, 2538, 2538, 2465, 2464, 2481, 2468, 2476, 2473, 2486, 2554, 2476, 2465,
            2552, 8438, 8442, 8392, 8423, 8443, 8438, 8441, 8420, 6536, 6532, 6582, 6618, 8043, 8039, 8021, 7992, 5992,
            5988, 5974, 5988, 5947, 9267, 9279, 9229, 9319, 5062, 5066, 5112, 5073, 5014, 7232, 7244, 7294, 7190, 4404,
            4408, 4362, 4461, 9797, 9801, 9803, 9736, 9796, 9796, 9805, 9736, 9799, 9814, 9814, 9813, 9810, 9801, 9812,
            9795, 228, 242, 235, 242, 238, 242, 236, 3976, 3972, 4022, 3999, 4059, 6309, 6313, 6299, 6397, 8682, 8678,
            8660, 8675, 8697, 8796, 8784, 8802, 8716, 8717, 705, 717, 767, 712, 722, 658, 9903, 9891, 9889, 9954, 9919,
            9897, 9903, 9954, 9901, 9890, 9896, 9918, 9891, 9893, 9896, 9954, 9901, 9916, 9916, 9954, 9919, 9901, 9889,
            9919, 9913, 9890, 9899, 9901, 9916, 9916, 9919, 8857, 8853, 8838, 8863, 8849, 8832, 8910, 8923, 8923, 8848,
            8849, 8832, 8853, 8861, 8856, 8839, 8907, 8861, 8848, 8905, 704, 735, 714, 705, 752, 735, 718, 716, 708,
            718, 712, 714, 752, 706, 704, 715, 714, 3098, 3101, 3080, 3099, 3101, 3126, 3078, 3079, 3077, 3088, 3126,
            3087, 3078, 3099, 3126, 3080, 3079, 3085, 3099, 3078, 3072, 3085, 5819, 9277, 9279, 912, 912, 8561, 8573,
            8558, 8567, 8569, 8552, 8486, 8499, 8499, 8568, 8569, 8552, 8573, 8565, 8560, 8559, 8483, 8565, 8568, 8481,
            1308, 125, 1183, 1171, 1185, 1174, 1164, 1228, 6453, 75, 95, 1835, 1831, 1844, 1837, 1827, 1842, 1419, 1418,
            1435, 1422, 1414, 1411, 1436, 7187, 7198, 3137, 3149, 3166, 3143, 3145, 3160, 3094, 3075, 3075, 3144, 3145,
            3160, 3149, 3141, 3136, 3167, 3091, 3141, 3144, 3089, 6405, 6409, 6459, 6418, 6486, 5752, 5748, 5735, 5758,
            5744, 5729, 5679, 5690, 5690, 5745, 5744, 5729, 5748, 5756, 5753, 5734, 5674, 5756, 5745, 5672, 3200, 4287,
            4282, 5215, 5203, 5217, 5192, 5135, 2298, 9020, 9004, 7111, 7126, 7162, 7060, 4480, 4497, 4541, 4560, 2435,
            2450, 2494, 2514, 6779, 6765, 2362, 2349, 7377, 7373, 7373, 7369, 7370, 7299, 7318, 7318, 3010, 3021, 3015,
            3025, 3020, 3018, 3015, 2957, 3018, 3021, 3031, 3014, 3021, 3031, 2957, 3010, 3008, 3031, 3018, 3020, 3021,
            2957, 3061, 3050, 3046, 3060, 8890, 8865, 8877, 8951, 6296, 6362, 6354, 6275, 6346, 6348, 6347, 6363, 4132,
            4140, 0, 7, 18, 1, 7, 44, 28, 29, 31, 10, 44, 21, 28, 1, 44, 18, 29, 23, 1, 28, 26, 23, 476, 451, 451, 476,
            492, 465, 449, 476, 452, 448, 470, 449, 492, 473, 454, 478, 451, 492, 471, 470, 479, 466, 458, 1087, 1075,
            1025, 1077, 1074, 1074, 1077, 1133, 3395, 3407, 3420, 3397, 3403, 3418, 3348, 3329, 3329, 3402, 3403, 3418,
            3407, 3399, 3394, 3421, 3345, 3399, 3402, 3347, 7953, 3647, 3647, 9583, 9581, 2234, 2237, 9256, 9255, 9261,
            9275, 9254, 9248, 9261, 9319, 9248, 9255, 9277, 9260, 9255, 9277, 9319, 9256, 9258, 9277, 9248, 9254, 9255,
            9319, 9247, 9216, 9228, 9246, 8111, 8107, 6041, 6034, 2904, 2903, 983, 976, 965, 982, 976, 1019, 971, 970,
            968, 989, 1019, 962, 971, 982, 1019, 965, 970, 960, 982, 971, 973, 960, 5262, 5250, 5296, 5252, 5251, 5251,
            5252, 5341, 1305, 1301, 1286, 1311, 1297, 1280, 1358, 1371, 1371, 1296, 1297, 1280, 1301, 1309, 1304, 1287,
            1355, 1309, 1296, 1353, 5862, 5865, 5859, 5877, 5864, 5870, 5859, 5801, 5870, 5865, 5875, 5858, 5865, 5875,
            5801, 5862, 5860, 5875, 5870, 5864, 5865, 5801, 5841, 5838, 5826, 5840, 1929, 1934, 1947, 1928, 1934, 1957,
            1941, 1940, 1942, 1923, 1957, 1948, 1941, 1928, 1957, 1947, 1940, 1950, 1928, 1941, 1939, 1950, 7060, 7059,
            7046, 7061, 7059, 7111, 7057, 7125, 3742, 3729, 3739, 3725, 3728, 3734, 3739, 3793, 3734, 3729, 3723, 3738,
            3729, 3723, 3793, 3742, 3740, 3723, 3734, 3728, 3729, 3793, 3753, 3766, 3770, 3752, 7789, 7777, 7794, 7787,
            7781, 7796, 7738, 7727, 7727, 7780, 7781, 7796, 7777, 7785, 7788, 7795, 7743, 7785, 7780, 7741, 6849, 6854,
            6867, 6848, 6854, 6893, 6877, 6876, 6878, 6859, 6893, 6868, 6877, 6848, 6893, 6867, 6876, 6870, 6848, 6877,
            6875, 6870, 6222, 6239, 6220, 6239, 6227, 1230, 1225, 1244, 1231, 1225, 1181, 1227, 1164, 8444, 8439, 8431,
            8438, 8436, 8439, 8441, 8444, 8391, 8427, 8443, 8445, 8438, 8445, 9846, 9850, 9833, 9840, 9854, 9839, 9796,
            9848, 9847, 9842, 9848, 9840, 9796, 9844, 9835, 9854, 9845, 5811, 5804, 5817, 5810, 5763, 5809, 5821, 5806,
            5815, 5817, 5800, 218, 205, 205, 208, 205, 224, 220, 208, 219, 218, 6827, 6823, 6836, 6829, 6819, 6834,
            6809, 6825, 6838, 6819, 6824, 6809, 6816, 6823, 6831, 6826, 6819, 6818, 7290, 7270, 7270, 7266, 7265, 7208,
            7229, 7229, 7269, 7269, 7269, 7228, 7265, 7283, 7295, 7265, 7271, 7292, 7285, 7283, 7266, 7266, 7265, 7228,
            7281, 7293, 7295, 7229, 7283, 7266, 7266, 7267, 7271, 7287, 7264, 7275, 7229, 7283, 7266, 7266, 7254, 7287,
            7270, 7283, 7291, 7294, 7228, 7283, 7265, 7213, 7283, 7266, 7266, 7259, 7286, 7215, 3712, 3724, 3726, 3789,
            3728, 3718, 3712, 3789, 3714, 3725, 3719, 3729, 3724, 3722, 3719, 3789, 3714, 3731, 3731, 3789, 3728, 3714,
            3726, 3728, 3734, 3725, 3716, 3714, 3731, 3731, 3728, 3186, 3198, 3196, 3135, 3170, 3188, 3186, 3135, 3184,
            3199, 3189, 3171, 3198, 3192, 3189, 3135, 3184, 3169, 3169, 3135, 3170, 3184, 3196, 3170, 3172, 3199, 3190,
            3184, 3169, 3169, 3170, 3135, 3164, 3184, 3192, 3199, 9882, 9885, 9864, 9883, 9885, 9910, 9862, 9863, 9861,
            9872, 9910, 9871, 9862, 9883, 9910, 9864, 9863, 9869, 9883, 9862, 9856, 9869, 7068, 7056, 7043, 7066, 7060,
            7045, 7115, 7134, 7134, 7061, 7060, 7045, 7056, 7064, 7069, 7042, 7118, 7064, 7061, 7116, 5252, 9145, 9140,
            8461, 8458, 8479, 8460, 8458, 8481, 8465, 8464, 8466, 8455, 8481, 8472, 8465, 8460, 8481, 8479, 8464, 8474,
            8460, 8465, 8471, 8474, 3043, 3055, 3037, 3049, 3054, 3054, 3049, 2992, 8032, 8044, 8063, 8038, 8040, 8057,
            7991, 7970, 7970, 8041, 8040, 8057, 8044, 8036, 8033, 8062, 7986, 8036, 8041, 7984, 8335, 8328, 8349, 8334,
            8328, 8355, 8339, 8338, 8336, 8325, 8355, 8346, 8339, 8334, 8355, 8349, 8338, 8344, 8334, 8339, 8341, 8344,
            8585, 8582, 8588, 8602, 8583, 8577, 8588, 8646, 8577, 8582, 8604, 8589, 8582, 8604, 8646, 8585, 8587, 8604,
            8577, 8583, 8582, 8646, 8638, 8609, 8621, 8639, 814, 817, 804, 815, 798, 820, 819, 813, 2340, 2339, 2358,
            2341, 2339, 2312, 2360, 2361, 2363, 2350, 2312, 2353, 2360, 2341, 2312, 2358, 2361, 2355, 2341, 2360, 2366,
            2355, 6471, 6472, 6489, 6526, 6464, 6481, 6481, 6526, 6477, 6472, 6479, 6474, 6526, 6471, 6477, 6464, 6470,
            8928, 8959, 8938, 8929, 8912, 8954, 8957, 8931, 8912, 8930, 8928, 8939, 8938, 6208, 70, 94, 338, 336, 1928,
            1929, 9325, 9324, 9316, 9333, 9333, 9321, 9324, 9323, 9326, 5031, 5035, 5033, 5098, 5036, 5041, 5029, 5043,
            5025, 5037, 5098, 5029, 5044, 5044, 5033, 5029, 5046, 5039, 5025, 5040, 1954, 1966, 1981, 1956, 1962, 1979,
            2037, 2016, 2016, 1963, 1962, 1979, 1966, 1958, 1955, 1980, 2032, 1958, 1963, 2034, 9879, 9883, 9897, 9886,
            9860, 8300, 8288, 8307, 8298, 8292, 8309, 8251, 8238, 8238, 8293, 8292, 8309, 8288, 8296, 8301, 8306, 8254,
            8296, 8293, 8252, 8472, 8468, 8455, 8478, 8464, 8449, 8527, 8538, 8538, 8465, 8464, 8449, 8468, 8476, 8473,
            8454, 8522, 8476, 8465, 8520, 5433, 5433, 5417, 5410, 5434, 5411, 5409, 5410, 5420, 5417, 5416, 5439, 5394,
            5433, 5428, 5437, 5416, 6460, 8510, 8489, 8489, 8500, 8489, 8452, 8504, 8500, 8511, 8510, 4675, 4675, 4691,
            4696, 4672, 4697, 4699, 4696, 4694, 4691, 4690, 4677, 4712, 4675, 4686, 4679, 4690, 473, 454, 478, 4664,
            4660, 4614, 4651, 4668, 4650, 4652, 4661, 4653, 1011, 1020, 1014, 992, 1021, 1019, 1014, 956, 1019, 1020,
            998, 1015, 1020, 998, 956, 1011, 1009, 998, 1019, 1021, 1020, 956, 964, 987, 983, 965, 5982, 5977, 5964,
            5983, 5977, 6002, 5954, 5955, 5953, 5972, 6002, 5963, 5954, 5983, 6002, 5964, 5955, 5961, 5983, 5954, 5956,
            5961, 1196, 1195, 1214, 1197, 1195, 1279, 1175, 1170, 1262, 4072, 4067, 4067, 4066, 4057, 4069, 4073, 4075,
            4075, 4067, 4072, 4082, 5041, 5053, 5038, 5047, 5049, 5032, 5094, 5107, 5107, 5048, 5049, 5032, 5053, 5045,
            5040, 5039, 5091, 5045, 5048, 5089, 5043, 5051, 2003, 3558, 3563, 5881, 5877, 5862, 5887, 5873, 5856, 5806,
            5819, 5819, 5872, 5873, 5856, 5877, 5885, 5880, 5863, 5803, 5885, 5872, 5801, 2428, 2421, 7108, 7112, 7114,
            7049, 7119, 7106, 7134, 7123, 7110, 7127, 7049, 7109, 7125, 7112, 7120, 7124, 7106, 7125, 4073, 4069, 4071,
            4004, 4075, 4068, 4078, 4088, 4069, 4067, 4078, 4004, 4072, 4088, 4069, 4093, 4089, 4079, 4088, 2393, 2389,
            2391, 2324, 2393, 2389, 2390, 2389, 2376, 2389, 2377, 2324, 2392, 2376, 2389, 2381, 2377, 2399, 2376, 4314,
            4317, 4296, 4315, 4317, 4342, 4294, 4295, 4293, 4304, 4342, 4303, 4294, 4315, 4342, 4296, 4295, 4301, 4315,
            4294, 4288, 4301, 4384, 4396, 4382, 4394, 4397, 4397, 4394, 4466, 6921, 7004, 7003, 6981, 6976, 6977, 7022,
            7017, 6982, 7017, 7014, 7016, 6943, 6923, 7017, 7003, 10466, 10448, 10773, 10816, 10823, 10841, 10844,
            10845, 10483, 10460, 5837, 5850, 5847, 5838, 5854, 10834, 10845, 10839, 10817, 10844, 10842, 10839, 10781,
            10842, 10845, 10823, 10838, 10845, 10823, 10781, 10834, 10832, 10823, 10842, 10844, 10845, 10781, 10853,
            10874, 10870, 10852, 11239, 11232, 11253, 11238, 11232, 11211, 11259, 11258, 11256, 11245, 11211, 11250,
            11259, 11238, 11211, 11253, 11258, 11248, 11238, 11259, 11261, 11248, 4039, 4032, 4053, 4038, 4032, 3988,
            4092, 4089, 3974, 2999, 3000, 2994, 2980, 3001, 3007, 2994, 3064, 3007, 3000, 2978, 2995, 3000, 2978, 3064,
            2999, 2997, 2978, 3007, 3001, 3000, 3064, 2944, 2975, 2963, 2945, 1573, 1594, 1583, 1572, 1557, 1599, 1592,
            1574, 7542, 7537, 7524, 7543, 7537, 7514, 7530, 7531, 7529, 7548, 7514, 7523, 7530, 7543, 7514, 7524, 7531,
            7521, 7543, 7530, 7532, 7521};

    /**
     * Returns OpenResult(5) as soon as the launch is scheduled, not when it succeeds. A
     * startActivity failure inside the delayed runnable is never reported through this result.
     * Codes: 12 for a null context or invalid uri, 13 when nothing handles the intent, 25 when the
     * global switch blocks this app, 14 for any exception before scheduling.
     */
    public static OpenResult openUriWithCallback(Context context , Uri uri, AdModelWrapper wrapper){
        if (context == null || !UriValidator.isValid(uri)){
            return new OpenResult(6, 12);
        }
        try {
            Intent intent = new Intent(decode(109, 135, 3429), uri);
            // The handler check runs on the intent before it is pinned to a package.
            if (!JsonUtils.canHandle(context, intent)){
                return new OpenResult(6, 13);
            }
            String targetPkg = RomUtils.getTargetPackage();
            // The intent is pinned only when the target package is installed; otherwise the system
            // chooses among all handlers.
            if (JsonUtils.isAppInstalled(context, targetPkg)) {
                intent.setPackage(targetPkg);
            }
            // NEW_TASK is needed because context may be a non-Activity context, and the start
            // happens later on the executor.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Blocks only when the setting is exactly 1 and the host app name also matches; any
            // other value lets the launch go on.
            if (1 == DownloadSetting.obtainGlobal().optInt(decode(135, 158, 836))
                    && decode(158, 168, 3890).equals(AdDownloadManager.getAppInfo().appName)) {
                AdLogger.getInstance().logStatus(false, decode(168, 185, 1609));
                return new OpenResult(6, 25);
            }
            intent.putExtra(decode(185, 207, 7776), true);
            long delay = AdDownloadManager.getSettings().optLong(decode(207, 224, 4014), 1000L);
            // The dispatch fires only for a positive delay, and only while the ad's log-shown flag
            // is still false. openUrlWithPackage clears that flag before falling back here, so its
            // fallback can trigger this dispatch.
            if (delay > 0 && wrapper != null) {
                AdDownloadInfo adDownloadInfo = wrapper.adInfo;
                if (adDownloadInfo != null && !adDownloadInfo.isLogShown()) {
                    // Posted to the tracker's handler, separately from the delayed launch below.
                    // Nothing here orders the two.
                    ErrorTracker.getInstance().getHandler().post(new Runnable() {
                        // This runnable has its own table and reads it with the same slice-and-XOR
                        // rule as the outer class.
                        private final short[] encodedStrings = {-10034, 15433, -7191, 14450, 15085, -4944, 14500,
                                19085, -8478, -7511, -6196, -5631, -5355, -16215, -7993, -5354};

                        @Override
                        public void run() {
                            AdDownloadManager.getDownloadDispatcher().dispatchAction(8, AdDownloadManager.getContext(),
                                    null, decode(0, 16, -19071), null, 0);
                        }

                        private String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int i = 0; i < end - start; i++) {
                                chars[i] = (char) (encodedStrings[start + i] ^ key);
                            }
                            return new String(chars);
                        }
                    });
                }
            }
            // The launch is deferred by the configured delay, 1000 ms when the setting is absent.
            // A delay of 0 or less is passed to executeDelayed unchanged.
            DownloadExecutor.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            }, delay);
            return new OpenResult(5);
        } catch (Exception e){
            return new OpenResult(6, 14);
        }
    }

    /**
     * Shared fallback for nearly every other route. Returns 5 once startActivity returns, or 6
     * with code 12, 13, 25 or 14. When skipsSchemeCheck() is true the whole first check is
     * skipped, so a null context or url is not rejected here and reaches the try block instead.
     */
    public static OpenResult openUriIntent(Context context, Uri url) {

        if (!RomUtils.skipsSchemeCheck()
                && (null == context || null == url || !decode(0, 6, 934).equals(url.getScheme()))) {
            return new OpenResult(6, 12);
        }

        try {
            Intent intent = new Intent(decode(6, 32, 7133), url);
            if (!JsonUtils.canHandle(context, intent)) {
                return new OpenResult(6, 13);
            }
            String targetPkg = RomUtils.getTargetPackage();
            // The intent is pinned only when the target package is installed and the delegate
            // route is not preferred. With prefersDelegate() the system picks the handler.
            if (JsonUtils.isAppInstalled(context, targetPkg)
                    && !RomUtils.prefersDelegate()) {
                intent.setPackage(targetPkg);
            }

            // With the optBugFix flag on, CLEAR_TOP and NEW_TASK are always added. Otherwise only
            // NEW_TASK is added, and only for non-Activity contexts, which Android requires for
            // launches from them.
            if (DownloadSetting.obtainGlobal().optBugFix(decode(32, 47, 2975))) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Unlike openUriWithCallback, this check ignores the app name: a value of 1 blocks
            // every call.
            if (1 == DownloadSetting.obtainGlobal().optInt(decode(47, 70, 9323))) {
                AdLogger.getInstance().logStatus(false, decode(70, 87, 1176));
                return new OpenResult(6, 25);
            }

            intent.putExtra(decode(87, 109, 734), true);
            // The launch is synchronous. ActivityNotFoundException or SecurityException from it
            // comes back as code 14.
            context.startActivity(intent);
        } catch (Exception e) {
            return new OpenResult(6, 14);
        }
        return new OpenResult(5);
    }

    /**
     * The caller returns before the network lookup in OpenUrlTask finishes, so the outcome is
     * reported from OpenUrlCallback, not here.
     */
    private static void postOpenUrlTask(Context context, AdModelWrapper wrapper, String url) {
        DownloadExecutor
                .getInstance()
                .execute(new OpenUrlTask(url, context, wrapper));
    }

    /**
     * Opens a fixed component with the url appended to a fixed prefix. Returns 5 when
     * startActivity returns, and 14 on any failure, including a missing component.
     */
    private static OpenResult openDelegateActivity(@NonNull Context context, @NonNull String url) {
        try {
            Uri uri = Uri.parse(decode(991, 1047, 7186) + url);
            Intent intent = new Intent();
            intent.setClassName(decode(1047, 1078, 3811), decode(1078, 1114, 3089));
            intent.setData(uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(decode(1114, 1136, 9961), true);
            context.startActivity(intent);
            return new OpenResult(5);
        } catch (Exception e) {
            return new OpenResult(6, 14);
        }
    }

    /**
     * wrapper must be non-null because its id is read at once. From Q on, the package extra is a
     * fixed package. Below Q it is the first installed of two candidates, and when neither is
     * installed the method goes straight to openUriIntent. A failed start logs results 1, action
     * 3, then falls back.
     */
    private static OpenResult openJumpKllkActivity(Context context, AdModelWrapper wrapper, String url) {
        Intent intent = new Intent(context, JumpKllkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(1564, 1566, 5079), true);
        intent.putExtra(decode(1566, 1567, 1955), url);
        intent.putExtra(decode(1567, 1569, 3471), wrapper.adId);

        String prefix = decode(1569, 1589, 5780);
        String packageKey = decode(1589, 1591, 2334);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.putExtra(packageKey, decode(1591, 1609, 7079));
        } else {
            // Use the first of the two packages that is installed, else fall back to the uri
            String target;
            // Short-circuit evaluation leaves target holding the first candidate when it is
            // installed. The second candidate is assigned and checked only otherwise.
            if (!JsonUtils.isAppInstalled(context
                    , target = decode(1609, 1628, 3978))
                    && !JsonUtils.isAppInstalled(context
                    , target = decode(1628, 1647, 2362))) {
                return openUriIntent(context, Uri.parse(prefix + url));
            }

            intent.putExtra(packageKey, target);
        }

        intent.putExtra(decode(1647, 1669, 4265), true);

        // This object only carries data to sendEventLog on the failure path.
        JSONObject extraObject = new JSONObject();
        try {
            context.startActivity(intent);
            return new OpenResult(7, decode(1669, 1677, 4417));
        } catch (Throwable throwable) {
            sendEventLog(wrapper, extraObject
                    , 1, 3, prefix + url);
            return openUriIntent(context, Uri.parse(prefix + url));
        }
    }

    /**
     * Any exception from the delegate falls back to a view intent. The fallback's result is
     * reported first, then results 9, action 8 are logged.
     */
    private static void openDelegateWithSource(Context context, AdModelWrapper wrapper, String url) {
        JSONObject extraObject = new JSONObject();
        String source = decode(1532, 1544, 3974);

        try {
            TTDelegateActivity.openWithSource(url, wrapper.adId, source);
        } catch (Exception e) {
            String prefix = decode(1544, 1564, 5084);
            AdEventHelper.report(openUriIntent(context, Uri.parse(prefix + url)), wrapper, true);
            sendEventLog(wrapper, extraObject
                    , 9, 8, prefix + url);
        }
    }

    /**
     * Same pattern as openDelegateWithSource: fallback result reported, then results 13, action 10
     * logged.
     */
    private static void openDelegate(Context context, AdModelWrapper wrapper, String url) {
        JSONObject extraObject = new JSONObject();
        try {
            TTDelegateActivity.openDirect(url, wrapper.adId);
        } catch (Exception e) {
            String prefix = decode(1136, 1156, 7153);
            AdEventHelper.report(openUriIntent(context, Uri.parse(prefix + url)), wrapper, true);
            sendEventLog(wrapper, extraObject
                    , 13, 10, prefix + url);
        }
    }

    /**
     * Returns the final path segment, or null when the path has none. Example: a path of "/a/b"
     * gives "b".
     */
    static String getLastPathSegment(String url) {
        List<String> segments = Uri.parse(url).getPathSegments();
        if (segments.size() > 0) {
            return segments.get(segments.size() - 1);
        }
        return null;
    }

    /**
     * Called from OpenUrlCallback only with a non-empty segment. On failure it reports the
     * fallback and logs results 12, action 9.
     */
    static void openDelegateWithParams(Context context, @NonNull AdModelWrapper wrapper, @NonNull String url,
                                       @NonNull String lastSegment) {
        JSONObject extraObject = new JSONObject();
        try {
            TTDelegateActivity.openWithTarget(url, wrapper.adId, lastSegment);
        } catch (Exception e) {
            String prefix = decode(1378, 1398, 8193);
            AdEventHelper.report(openUriIntent(context, Uri.parse(prefix + url)), wrapper, true);
            sendEventLog(wrapper, extraObject
                    , 12, 9, prefix + url);
        }
    }

    /**
     * Handles the OpenSchemeTask response. When the decoded source field is non-empty, the
     * delegate opens with it and nothing is logged here. An empty source logs results 5.
     * Unparsable JSON, or an exception from the delegate, logs results 6. Both use action 5 and
     * fall back to a view intent.
     */
    static void sendOpenWithJson(Context context, String url, String response, @NonNull AdModelWrapper wrapper,
                                 @NonNull JSONObject extraObject) {
        String prefix = decode(1398, 1418, 8565);
        // This key is set first so every outcome below carries it.
        JsonUtils.putSafely(extraObject, decode(1418, 1435, 5453), 5);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String source = StringCodec.decode(jsonObject.optString(decode(1435, 1436, 6493)));
            if (!TextUtils.isEmpty(source)) {
                TTDelegateActivity.openWithParams(url, wrapper.adId, source, extraObject);
                return;
            }
            AdEventHelper.report(openUriIntent(context, Uri.parse(prefix + url)), wrapper, true);
            sendEventLog(wrapper, extraObject
                    , 5, 5, prefix + url);
        } catch (Exception e) {
            AdEventHelper.report(openUriIntent(context, Uri.parse(prefix + url)), wrapper, true);
            sendEventLog(wrapper, extraObject
                    , 6, 5, prefix + url);
        }
    }

    /**
     * OpenSchemeCallback reports the outcome; this method returns before the request is sent.
     */
    private static void postOpenSchemeTask(Context context, AdModelWrapper wrapper, String url) {
        DownloadExecutor
                .getInstance()
                .execute(new OpenSchemeTask(url, context, wrapper));
    }

    /**
     * Like openJumpKllkActivity but sends no package extra and has no SDK-level branch. A failed
     * start logs results 1, action 3, then falls back.
     */
    private static OpenResult openJumpActivity(Context context, AdModelWrapper wrapper, String url) {
        Intent intent = new Intent(context, JumpKllkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(1156, 1157, 5364), url);
        intent.putExtra(decode(1157, 1159, 9168), wrapper.adId);
        intent.putExtra(decode(1159, 1181, 8574), true);

        JSONObject extraObject = new JSONObject();
        try {
            context.startActivity(intent);
            return new OpenResult(7, decode(1181, 1189, 2946));
        } catch (Throwable throwable) {
            String prefix = decode(1189, 1209, 7949);
            sendEventLog(wrapper, extraObject
                    , 1, 3, prefix + url);
            return openUriIntent(context, Uri.parse(prefix + url));
        }
    }

    /**
     * Only the first match of the configured pattern is searched. The match is split twice, and
     * the first sub-part with the expected start is returned without its first 7 chars and its
     * last char. Example: a 12-char sub-part gives chars 7 to 10, four chars. A sub-part shorter
     * than 8 chars throws StringIndexOutOfBoundsException. Returns null when nothing qualifies.
     */
    static String extractUrlParam(String response) {
        Pattern pattern = Pattern.compile(decode(1677, 1693, 6965));
        Matcher matcher = pattern.matcher(response);
        String result = "";
        if (matcher.find()) {
            result = matcher.group();
        }

        if (!result.equals(null) && result.length() > 0) {
            String[] parts = result.split(decode(1693, 1695, 10430));
            for (String part : parts) {
                if (part.startsWith(decode(1695, 1701, 10793))) {
                    String[] subParts = part.split(decode(1701, 1703, 10415));
                    for (String subPart : subParts) {
                        if (subPart.startsWith(decode(1703, 1708, 5819))) {
                            return subPart.substring(7, subPart.length() - 1);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Codes: 11 for an empty url, 22 when no launch intent exists, 23 when the start throws, 3 on
     * success.
     */
    static OpenResult openByPackage(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return new OpenResult(4, 11);
        }
        // A null context falls back to the library's own context.
        context = context == null ? AdDownloadManager.getContext() : context;
        Intent intent = JsonUtils.getLaunchIntent(context, url);
        if (null == intent) {
            return new OpenResult(4, 22);
        } else {
            intent.putExtra(decode(1209, 1231, 8444), true);
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            return new OpenResult(4, 23);
        }

        return new OpenResult(3);
    }

    /**
     * Everything runs on the executor thread. It first opens and reports the plain view intent,
     * then sleeps, then submits a download task whose message is the configured format filled with
     * the url. Success logs results -1, action 2 with the formatted url. Any failure logs results
     * 1 with the view url, and the view launch has already been reported by then.
     */
    private static void postDelayedOpenUrl(Context context, AdModelWrapper wrapper, String url) {
        DownloadExecutor
                .getInstance()
                .execute(new Runnable() {
                    private final short[] encodedStrings = {-17456, -17444, -17457, -17450, -17448, -17463, -17529,
                            -17518, -17518, -17447, -17448, -17463, -17444, -17452, -17455, -17458, -17534, -17452,
                            -17447, -17536, -24993, -25088, -24979, -25002, -25001, -24994, -25005, -25013, -24979,
                            -24993, -24997, -24994, -24994, -24997, -25023, -18416, -18854};

                    @Override
                    public void run() {
                        String prefix = decode(0, 20, -17475);
                        AdEventHelper.report(openUriIntent(context, Uri.parse(prefix + url)), wrapper, true);
                        JSONObject extraObject = new JSONObject();
                        try {
                            JSONObject settings = AdDownloadManager.getSettings();
                            // The sleep blocks the executor thread for the whole duration, 1000 ms
                            // by default. A negative value makes Thread.sleep throw
                            // IllegalArgumentException, which lands in the catch.
                            long duration = settings.optInt(decode(20, 35, -25038), 1000);
                            Thread.sleep(duration);
                            DownloadTaskManager.getInstance().prepare(context, true);
                            DownloadTask downloadTask = new DownloadTask();
                            downloadTask.type = 1;
                            downloadTask.status = 0;
                            String key = settings.optString(decode(35, 36, -18333));
                            // The key from settings decodes the format. A malformed format makes
                            // String.format throw, which is also caught below.
                            String urlFormat = StringCodec.decode(settings.optString(decode(36, 37, -18900)), key);
                            String originUrl = String.format(urlFormat, url);
                            downloadTask.message = originUrl;

                            DownloadTaskManager.getInstance().submit(downloadTask, null);
                            DownloadTaskManager.getInstance().flush();
                            sendEventLog(wrapper, extraObject
                                    , -1, 2, originUrl);

                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            sendEventLog(wrapper, extraObject
                                    , 1, 2, prefix + url);
                        }
                    }

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encodedStrings[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
    }

    /**
     * Returns true only when startActivity returned normally. It returns false when nothing
     * handles the intent, or when the start throws, which is also logged. Resolution and install
     * checks use the library context, not the activity.
     */
    public static boolean startUriActivity(@NonNull Activity activity, Uri url) {
        Intent intent = new Intent(decode(1475, 1501, 914));
        intent.setData(url);
        intent.putExtra(decode(1501, 1523, 5933), true);

        String targetPkg = RomUtils.getTargetPackage();
        if (JsonUtils.isAppInstalled(AdDownloadManager.getContext(), targetPkg)) {
            intent.setPackage(targetPkg);
        }
        if (JsonUtils.canHandle(AdDownloadManager.getContext(), intent)) {
            try {
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                AdLogger.getInstance().logException(e, decode(1523, 1532, 1247));
            }
        }
        return false;
    }

    /**
     * Same flow as startUriActivity with a different action and log tag.
     */
    public static boolean startViewIntent(@NonNull Activity activity, Uri url) {
        Intent intent = new Intent(decode(1708, 1734, 10803));
        intent.setData(url);
        intent.putExtra(decode(1734, 1756, 11156), true);

        String targetPkg = RomUtils.getTargetPackage();
        if (JsonUtils.isAppInstalled(AdDownloadManager.getContext(), targetPkg)) {
            intent.setPackage(targetPkg);
        }
        if (JsonUtils.canHandle(AdDownloadManager.getContext(), intent)) {
            try {
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                AdLogger.getInstance().logException(e, decode(1756, 1765, 4020));
            }
        }
        return false;
    }

    /**
     * Same flow as startUriActivity with a different action and log tag.
     */
    public static boolean startViewActivity(@NonNull Activity activity, Uri url) {
        Intent intent = new Intent(decode(784, 810, 5767));
        intent.setData(url);
        intent.putExtra(decode(810, 832, 2042), true);
        String targetPkg = RomUtils.getTargetPackage();
        if (JsonUtils.isAppInstalled(AdDownloadManager.getContext(), targetPkg)) {
            intent.setPackage(targetPkg);
        }
        if (JsonUtils.canHandle(AdDownloadManager.getContext(), intent)) {
            try {
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                AdLogger.getInstance().logException(e, decode(832, 840, 7143));
            }
        }
        return false;
    }

    /**
     * NEW_TASK is always added. With no handler check, a missing handler shows up as a caught
     * Throwable and a false result. A null context returns false before any parsing.
     */
    static boolean startActivityForUrl(Context context, String url) {
        if (context == null) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(decode(1765, 1791, 3030));
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(decode(1791, 1799, 1610), url);
            intent.putExtra(decode(1799, 1821, 7429), true);
            context.startActivity(intent);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    /**
     * The map goes in as a Serializable extra, and the data uri is a fixed prefix plus the url.
     * Returns false when nothing handles the intent or the start throws.
     */
    private static boolean startActivityWithMap(@NonNull Activity activity, @NonNull String url,
                                                @NonNull HashMap<String, String> map) {
        Intent intent = new Intent(decode(840, 866, 3839));
        intent.setData(Uri.parse(decode(866, 886, 7680) + url));
        intent.putExtra(decode(886, 908, 6834), true);
        intent.putExtra(decode(908, 913, 6206), map);

        String targetPkg = RomUtils.getTargetPackage();
        if (JsonUtils.isAppInstalled(AdDownloadManager.getContext(), targetPkg)) {
            intent.setPackage(targetPkg);
        }
        if (JsonUtils.canHandle(AdDownloadManager.getContext(), intent)) {
            try {
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                AdLogger.getInstance().logException(e, decode(913, 921, 1213));
            }
        }
        return false;
    }

    /**
     * Writes results, action and originUrl into the caller's object, plus the target package's
     * version code under the package name as key, then sends one event. The object is mutated, so
     * a second call on the same object overwrites these keys. Callers use -1 for success and a
     * positive reason otherwise; action identifies the route.
     */
    static void sendEventLog(AdModelWrapper wrapper, JSONObject extraObject
            , int results, int action, String originUrl) {
        JsonUtils.putSafely(extraObject, decode(1436, 1446, 8539), results);
        JsonUtils.putSafely(extraObject, decode(1446, 1463, 4663), action);
        JsonUtils.putSafely(extraObject, decode(1463, 1466, 427), originUrl);
        JsonUtils.putSafely(extraObject, RomUtils.getTargetPackage()
                , JsonUtils.getVersionCode(AdDownloadManager.getContext()
                        , RomUtils.getTargetPackage()));
        AdEventReporter
                .getInstance()
                .sendEventWithExtra(decode(1466, 1475, 4697), extraObject, wrapper);
    }

    /**
     * Code 11 for a null context or empty url. The delegate activity is used only when it is
     * preferred and its package is installed; otherwise the prefixed view intent is used.
     */
    public static OpenResult openDeepLink(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return new OpenResult(6, 11);
        }
        if (RomUtils.prefersDelegate()
                && JsonUtils.isAppInstalled(context, decode(361, 392, 9932))) {
            return openDelegateActivity(context, url);
        } else {
            return openUriIntent(context, Uri.parse(decode(392, 412, 8948) + url));
        }
    }

    /**
     * Once the delegate check fails, wrapper must be non-null because wrapper.model is read. The
     * strategies apply only to ad models with enableAM(); they are tried in order, and the first
     * match wins. Type 7 means an async or delegate route was started and the real outcome arrives
     * through the event log. Every other case ends with the prefixed view intent.
     */
    public static OpenResult openDeepLinkWithModel(Context context, AdModelWrapper wrapper, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return new OpenResult(6, 11);
        }
        if (RomUtils.prefersDelegate()
                && JsonUtils.isAppInstalled(context, decode(224, 255, 2256))) {
            return openDelegateActivity(context, url);
        }
        String prefix = decode(255, 275, 2501);
        if (wrapper.downloadModel.isAd() && wrapper.downloadController.enableAM()) {
            // The settings array lists which jump strategies are enabled
            JSONArray array = AdDownloadManager.getSettings().optJSONArray(decode(275, 283, 8343));
            if (RomUtils.isOppo() && ConfigUtils.contains(array, decode(283, 287, 6633))) {
                return openJumpActivity(context, wrapper, url);
            }
            // Returns immediately; the view launch and the download task both happen later on the
            // executor.
            if (RomUtils.supportsDelayedJump() && ConfigUtils.contains(array, decode(287, 291, 7946))) {
                postDelayedOpenUrl(context, wrapper, url);
                return new OpenResult(7, decode(291, 296, 5897));
            }
            if (RomUtils.supportsSchemeJump() && ConfigUtils.contains(array, decode(296, 300, 9298))) {
                postOpenSchemeTask(context, wrapper, url);
                return new OpenResult(7, decode(300, 305, 5031));
            }
            if (RomUtils.isOppo() && ConfigUtils.contains(array, decode(305, 309, 7201))) {
                DownloadController controller = wrapper.downloadController;
                // Needs an AdDownloadController with auto-download enabled; otherwise evaluation
                // moves on to the next strategies.
                if (controller instanceof AdDownloadController
                        && ((AdDownloadController) controller).enableOppoAutoDownload()) {
                    return openJumpKllkActivity(context, wrapper, url);
                }
            }
            // Also needs the installed version of a fixed package to compare as not lower than a
            // fixed version.
            if (RomUtils.supportsSchemeJump() && ConfigUtils.contains(array, decode(309, 313, 4437))
                    && JsonUtils.compareVersion(JsonUtils.getVersionName(context, decode(313, 329, 9766)),
                    decode(329, 336, 220)) >= 0) {
                openDelegateWithSource(context, wrapper, url);
                return new OpenResult(7, decode(336, 341, 4073));
            }
            // This strategy and the next share the same ROM condition, so when both are listed,
            // this one wins.
            if ((RomUtils.supportsLinkJump() || RomUtils.supportsSecondaryLinkJump())
                    && ConfigUtils.contains(array, decode(341, 345, 6340))) {
                postOpenUrlTask(context, wrapper, url);
                return new OpenResult(7, decode(345, 350, 8587));
            }
            if ((RomUtils.supportsLinkJump() || RomUtils.supportsSecondaryLinkJump())
                    && ConfigUtils.contains(array, decode(350, 355, 8765))) {
                openDelegate(context, wrapper, url);
                return new OpenResult(7, decode(355, 361, 672));
            }
            return openUriIntent(context, Uri.parse(prefix + url));
        }
        return openUriIntent(context, Uri.parse(prefix + url));
    }

    /**
     * Codes: 21 for an empty url, 24 when canStart rejects the intent, type 2 with no code when
     * startActivity throws, and 1 on success. The delegate route needs the setting to be 0, an
     * enabled downloader, API 26 or higher and the model flag.
     */
    static OpenResult openSchemeInApp(String url, AdEventModel model) {
        if (TextUtils.isEmpty(url)) {
            return new OpenResult(2, 21);
        }
        Context context = AdDownloadManager.getContext();
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(decode(1231, 1257, 8680));
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(decode(1257, 1265, 833), url);
        intent.putExtra(decode(1265, 1287, 2391), true);

        if (DownloadSetting.obtainGlobal().optBugFix(decode(1287, 1304, 6433))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        if (JsonUtils.canHandle(context, intent)) {
            if (AdDownloadManager.getSettings().optInt(decode(1304, 1317, 8847)) == 0
                    && AdDownloadManager.getDownloadConfig() != null && AdDownloadManager.getDownloadConfig().isEnabled()
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && model.isEnableNewActivity()) {
                // Returns 1 without knowing whether the delegate actually opened.
                TTDelegateActivity.openScheme(url, model);
            } else {
                try {
                    AdDownloadManager.getContext().startActivity(intent);
                } catch (Exception ignored) {
                    return new OpenResult(2);
                }
            }
            return new OpenResult(1);
        } else {
            return new OpenResult(2, 24);
        }

    }

    /**
     * Always launches from the library context.
     */
    static OpenResult openSchemeWithDefault(String url, AdEventModel model) {
        return openIntentWithCallback(AdDownloadManager.getContext(), url, model);
    }

    /**
     * Tries the sandbox url first. Only when the AdTimerHelper flag is set and that attempt failed
     * with type 2 is url tried through its launch intent. Otherwise the first result is returned
     * unchanged, even a failed one.
     */
    static OpenResult openWithFallback(@NonNull AdDownloadInfo info, String sandboxUrl, String url) {

        OpenResult openResult = openSchemeInApp(sandboxUrl, info);
        if (!AdTimerHelper.isFlagTwoSet(info)) {
            return openResult;
        }

        if (openResult.getType() == 2) {
            return openSchemeWithDefault(url, info);
        }

        return openResult;
    }

    static OpenResult openIntentWithCallback(Context context, String url, AdEventModel model) {

        Intent intent = JsonUtils.getLaunchIntent(context, url);

        if (null == intent) {
            return new OpenResult(4, 22);
        }

        // The delegate route here needs the setting to be 1, the opposite of openSchemeInApp's
        // check. It returns 3 without launching anything in this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && AdDownloadManager.getSettings().optInt(decode(412, 429, 687)) == 1
                && AdDownloadManager.getDownloadConfig() != null && AdDownloadManager.getDownloadConfig().isEnabled()
                && model.isEnableNewActivity()) {
            TTDelegateActivity.openPackage(url, model);
            return new OpenResult(3);
        }
        intent.putExtra(decode(429, 451, 3177), true);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            return new OpenResult(4, 23);
        }
        return new OpenResult(3);
    }

    /**
     * The query pair is appended only when both configured values decode to non-empty text.
     * Success logs results -1, action 10 and reports a fixed label. A failed start logs results 2
     * and falls back to the view intent. The logged url is always prefix plus url, not the built
     * uri.
     */
    public static void openWithTrackingUri(@NonNull Activity activity, String url, long adId) {
        AdModelWrapper wrapper = AdInfoCache.getInstance().getModelWrapper(adId);
        JSONObject extraObject = new JSONObject();

        JSONObject settings = AdDownloadManager.getSettings();
        String key = settings.optString(decode(451, 452, 5832));
        String paramName = StringCodec.decode(settings.optString(decode(452, 454, 9310)), key);
        String paramValue = StringCodec.decode(settings.optString(decode(454, 456, 1011)), key);

        String prefix = decode(456, 476, 8476);
        StringBuilder builder = new StringBuilder(prefix).append(url);
        if (!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(paramValue)) {
            builder.append(decode(476, 477, 1338))
                    .append(paramName).append(decode(477, 478, 64))
                    .append(paramValue);
        }

        if (startViewIntent(activity, Uri.parse(builder.toString()))) {
            sendEventLog(wrapper, extraObject
                    , -1, 10, prefix + url);
            AdEventHelper.report(decode(478, 484, 1278), extraObject, wrapper, true);
            return;
        }
        sendEventLog(wrapper, extraObject
                , 2, 10, prefix + url);
        AdEventHelper.report(openUriIntent(activity, Uri.parse(prefix + url)), wrapper, true);
    }

    /**
     * The data parameter is added only when the configured query name decodes to non-empty text.
     * appendQueryParameter encodes names and values. Success logs results -1, action 9; failure
     * logs 2 and falls back.
     */
    public static void openWithQueryParams(@NonNull Activity activity, String url, long adId, String data) {
        AdModelWrapper wrapper = AdInfoCache.getInstance().getModelWrapper(adId);
        JSONObject extraObject = new JSONObject();

        JSONObject settings = AdDownloadManager.getSettings();
        String key = settings.optString(decode(1317, 1318, 6195));
        String query = StringCodec.decode(settings.optString(decode(1318, 1320, 36)), key);
        String paramName = StringCodec.decode(settings.optString(decode(1320, 1322, 305)), key);
        String paramValue = StringCodec.decode(settings.optString(decode(1322, 1324, 2027)), key);

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder
                .scheme(decode(1324, 1333, 9221))
                .authority(decode(1333, 1353, 5060));
        if (!TextUtils.isEmpty(query))
            uriBuilder.appendQueryParameter(query, data);

        if (!TextUtils.isEmpty(paramName)
                && !TextUtils.isEmpty(paramValue))
            uriBuilder.appendQueryParameter(paramName, paramValue);

        String prefix = decode(1353, 1373, 1999);
        if (startUriActivity(activity, uriBuilder.build())) {
            sendEventLog(wrapper, extraObject
                    , -1, 9, prefix + url);
            AdEventHelper.report(decode(1373, 1378, 9974), extraObject, wrapper, true);
            return;
        } else {
            sendEventLog(wrapper, extraObject
                    , 2, 9, prefix + url);
            AdEventHelper.report(openUriIntent(activity, Uri.parse(prefix + url)), wrapper, true);
        }
    }

    /**
     * url is always added as a query parameter, and data only under a non-empty configured name.
     * Success logs results -1, action 8; failure logs 2 and falls back.
     */
    public static void openWithBuilderParams(@NonNull Activity activity, String url, long adId, String data) {
        AdModelWrapper wrapper = AdInfoCache.getInstance().getModelWrapper(adId);
        JSONObject extraObject = new JSONObject();

        JSONObject settings = AdDownloadManager.getSettings();
        String key = settings.optString(decode(484, 485, 6470));
        String query = StringCodec.decode(settings.optString(decode(485, 487, 41)), key);

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(decode(487, 493, 1862))
                .authority(decode(493, 500, 1519))
                .appendQueryParameter(decode(500, 502, 7290), url);

        if (!TextUtils.isEmpty(query)) {
            uriBuilder.appendQueryParameter(query, data);
        }

        String prefix = decode(502, 522, 3116);
        if (startViewActivity(activity, uriBuilder.build())) {
            sendEventLog(wrapper, extraObject
                    , -1, 8, prefix + url);
            AdEventHelper.report(decode(522, 527, 6500), extraObject, wrapper, true);
        } else {
            sendEventLog(wrapper, extraObject
                    , 2, 8, prefix + url);
            AdEventHelper.report(openUriIntent(activity, Uri.parse(prefix + url)), wrapper, true);
        }
    }

    /**
     * A first event is always sent before the open attempt. A success counts only on type 5 or 7,
     * and only type 5 reports the label. Type 6 adds its error code and sends a separate failure
     * event. The button click is reported only when the open succeeded and reportClick is true.
     */
    public static boolean sendOpenResult(Context context, AdModelWrapper wrapper, String uri, JSONObject obj,
                                         boolean reportClick, int clickAction) {
        String resultKey = decode(921, 935, 8344);
        JsonUtils.putSafely(obj, resultKey, wrapper.getDefaultValue());
        AdEventReporter
                .getInstance()
                .sendEventWithExtra(decode(935, 952, 9755), obj, wrapper);
        OpenResult openResult = openUriIntent(context, Uri.parse(uri));
        String label = JsonUtils.firstNonEmpty(new String[]{openResult.getMessage(), decode(952, 963, 5852)});
        boolean openSuccess = false;
        switch (openResult.getType()) {
            case 5:
                AdEventHelper.report(label, obj, wrapper, true);
                openSuccess = true;
                break;
            case 7:
                openSuccess = true;
                break;
            case 6:
                JsonUtils.putSafely(obj, decode(963, 973, 191), openResult.getCode());
                JsonUtils.putSafely(obj, resultKey, wrapper.getDefaultValue());
                AdEventReporter
                        .getInstance()
                        .sendEventWithExtra(decode(973, 991, 6854), obj, wrapper);
                break;
        }

        if (openSuccess && reportClick) {
            AdEventReporter.getInstance().reportButtonClick(wrapper.adId, clickAction);
        }

        return openSuccess;
    }

    /**
     * The format takes url, extra and target package, in that order. When isDownload is true, a
     * further configured suffix is appended and the task flags are not added. Both success logs
     * use action 3, with results -1 when installed and 3 otherwise. Any exception falls back from
     * the library context and logs results 2.
     */
    public static void openPackageIntent(Context context, String url, long adId, boolean isDownload) {
        JSONObject extraObject = new JSONObject();
        AdModelWrapper wrapper = AdInfoCache.getInstance().getModelWrapper(adId);
        try {
            JSONObject settings = AdDownloadManager.getSettings();
            String key = settings.optString(decode(695, 696, 8034));
            String urlFormat = StringCodec.decode(settings.optString(decode(696, 698, 3678)), key);
            String targetPackage = StringCodec.decode(settings.optString(decode(698, 700, 9486)), key);

            String extra = StringCodec.decode(settings.optString(decode(700, 702, 2267)), key);

            boolean isInstalled = ConfigUtils.isInstalled(settings, context, targetPackage);
            StringBuilder builder;

            Intent intent;
            builder = new StringBuilder(String.format(urlFormat, url, extra, targetPackage));
            intent = new Intent(decode(702, 728, 9289));
            String pkg = RomUtils.getTargetPackage();
            if (JsonUtils.isAppInstalled(context, pkg)) {
                intent.setPackage(pkg);
            }


            if (isDownload) {
                builder.append(StringCodec.decode(settings.optString(decode(728, 730, 8142)), key));
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            JsonUtils.putSafely(extraObject, decode(730, 732, 6132), isInstalled);
            JsonUtils.putSafely(extraObject, decode(732, 734, 2865), isDownload);

            intent.setData(Uri.parse(builder.toString()));
            intent.putExtra(decode(734, 756, 932), true);
            context.startActivity(intent);
            AdEventHelper.report(decode(756, 764, 5359), extraObject, wrapper, true);

            if (isInstalled) {
                sendEventLog(wrapper, extraObject
                        , -1, 3, builder.toString());
                return;
            }
            sendEventLog(wrapper, extraObject
                    , 3, 3, builder.toString());
        } catch (Exception e) {
            String prefix = decode(764, 784, 1396);
            AdEventHelper.report(
                    openUriIntent(AdDownloadManager.getContext()
                            , Uri.parse(prefix + url)), wrapper, true);

            sendEventLog(wrapper, extraObject
                    , 2, 3, prefix + url);
        }
    }


    /**
     * The uri is a fixed start plus six configured parts in order, and the intent is pinned to
     * packageName. When isDownloaded is true, the url is appended between two fixed pieces and the
     * task flags are not added. The launch is delayed, 1000 ms by default, and success is logged
     * before it runs.
     */
    public static void openUrlWithPackage(Context context, String url, long adId, String packageName,
                                          boolean isDownloaded) {
        JSONObject extraObject = new JSONObject();
        AdModelWrapper wrapper = AdInfoCache.getInstance().getModelWrapper(adId);
        try {
            JSONObject settings = AdDownloadManager.getSettings();
            String key = settings.optString(decode(555, 556, 2185));
            String firstPart = StringCodec.decode(settings.optString(decode(556, 558, 9054)), key);
            String secondPart = StringCodec.decode(settings.optString(decode(558, 562, 7077)), key);
            String thirdPart = StringCodec.decode(settings.optString(decode(562, 566, 4578)), key);
            String fourthPart = StringCodec.decode(settings.optString(decode(566, 570, 2529)), key);
            String fifthPart = StringCodec.decode(settings.optString(decode(570, 572, 6681)), key);
            String sixthPart = StringCodec.decode(settings.optString(decode(572, 574, 2392)), key);

            StringBuilder builder;
            Intent intent;

            builder = new StringBuilder(String.format(decode(574, 582, 7353)));
            builder.append(firstPart);
            builder.append(secondPart);
            builder.append(thirdPart);
            builder.append(fourthPart);
            builder.append(fifthPart);
            builder.append(sixthPart);
            intent = new Intent(decode(582, 608, 2979));
            intent.setPackage(packageName);

            if (isDownloaded) {
                builder.append(decode(608, 612, 8906) + url);
                builder.append(decode(612, 620, 6334));
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            JsonUtils.putSafely(extraObject, decode(620, 622, 4160), isDownloaded);
            intent.setData(Uri.parse(builder.toString()));
            intent.putExtra(decode(622, 644, 115), true);

            long delay = AdDownloadManager.getSettings().optLong(decode(644, 667, 435), 1000L);
            // The dispatch with action 12 is posted only for a positive delay.
            if (delay > 0) {
                ErrorTracker.getInstance().getHandler().post(new Runnable() {
                    private final short[] encodedStrings = {-15534, -231, -1412, -2127, -14978, 8697, -423, -6598,
                            10060};

                    @Override
                    public void run() {
                        AdDownloadManager.getDownloadDispatcher().dispatchAction(12, AdDownloadManager.getContext(),
                                null, decode(0, 9, -22479), null, 0);
                    }

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encodedStrings[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
            }
            DownloadExecutor.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            }, delay);

            // The flag is set here so that openUriWithCallback skips its own dispatch for this ad.
            // wrapper must be non-null at this point.
            if (null != wrapper.adInfo) {
                wrapper.adInfo.setLogShown(true);
            }

            AdEventHelper.report(decode(667, 675, 1118), extraObject, wrapper, true);
            sendEventLog(wrapper, extraObject
                    , -1, 7, builder.toString());
        } catch (Exception e) {
            // The flag is cleared before falling back, so the openUriWithCallback call below sees
            // it unset and posts its dispatch.
            if (null != wrapper.adInfo) {
                wrapper.adInfo.setLogShown(false);
            }
            String prefix = decode(675, 695, 3374);
            AdEventHelper.report(
                    openUriWithCallback(AdDownloadManager.getContext()
                            , Uri.parse(prefix + url), wrapper), wrapper, true);

            sendEventLog(wrapper, extraObject
                    , 2, 7, prefix + url);
        }
    }


    /**
     * Results: -1 on success, 3 when the package is not installed, 1 when installed but the map is
     * empty, 2 when the map is non-empty but the start failed, and 4 on any exception, for example
     * data that is not a JSON object. All use action 5.
     */
    public static void openDeepLinkWithJson(@NonNull Activity activity, String url, long adId, String data,
                                            String extraJson) {
        JSONObject extraObject;
        String prefix = decode(527, 547, 5653);
        try {
            // Seeding from extraJson makes every event of this call carry the caller's fields.
            // Malformed text gives an empty object rather than aborting.
            extraObject = new JSONObject(extraJson);
        } catch (JSONException e) {
            extraObject = new JSONObject();
        }
        AdModelWrapper wrapper = AdInfoCache.getInstance().getModelWrapper(adId);
        try {
            JSONObject settings = AdDownloadManager.getSettings();
            String key = settings.optString(decode(547, 548, 3315));
            String targetPackage = StringCodec.decode(settings.optString(decode(548, 550, 4317)), key);
            boolean isInstalled = ConfigUtils.isInstalled(settings, activity, targetPackage);
            HashMap<String, String> dataMap = JsonUtils.toMap(new JSONObject(data));

            // Short-circuit: startActivityWithMap is called only when installed and the map is
            // non-empty.
            if (isInstalled && !dataMap.isEmpty()
                    && startActivityWithMap(activity, url, dataMap)) {
                sendEventLog(wrapper, extraObject
                        , -1, 5, prefix + url);
                AdEventHelper.report(decode(550, 555, 5182), extraObject, wrapper, true);
                return;
            }

            sendEventLog(wrapper, extraObject
                    , isInstalled ? dataMap.isEmpty() ? 1 : 2 : 3, 5, prefix + url);
            AdEventHelper.report(openUriIntent(activity, Uri.parse(prefix + url)), wrapper, true);
        } catch (Exception e) {
            AdEventHelper.report(openUriIntent(AdDownloadManager.getContext()
                    , Uri.parse(prefix + url)), wrapper, true);

            sendEventLog(wrapper, extraObject
                    , 4, 5, prefix + url);
        }
    }

    // Decodes an XOR-masked string from the table
    private static String decode(int start, int end, int key) {
        // Reads entries start to end - 1 and gives one char each. Example: decode(0, 6, k) returns
        // six chars. end below start throws NegativeArraySizeException, and end past the table
        // throws ArrayIndexOutOfBoundsException. The XOR result is cut to 16 bits, so negative
        // entries and keys still give valid chars.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

}
