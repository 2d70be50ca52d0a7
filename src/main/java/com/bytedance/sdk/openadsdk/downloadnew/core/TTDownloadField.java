/*
 * Supplies shared constants: integer operation codes named CALL_ and GET_, plus string keys
 * decoded from encodedChars. The int codes are compile-time constants that the compiler copies
 * into calling classes. Every string key is built when the interface is initialized, by
 * decodeString XORing a slice of encodedChars with a per-field key. Interface fields are
 * initialized in textual order, so encodedChars must stay declared above every string field that
 * reads it. The first access to any string field decodes all of them in one pass, while reading an
 * int code does not initialize the interface at all.
 */
package com.bytedance.sdk.openadsdk.downloadnew.core;

/**
 * All fields are implicitly public static final, and the only method is private static, so
 * implementers inherit nothing but constants. A private static method in an interface needs a Java
 * 9 or later compiler.
 */
public interface TTDownloadField {
    /**
     * The CALL_ codes run from 0 to 153 and each value appears once, so a switch over them has no
     * duplicate labels. They are compile-time constants copied into callers, so renumbering one
     * means recompiling every caller.
     */
    static final int CALL_SHOW_INSTALL_DIALOG = 0;

    static final int CALL_OBTAIN_SDK_VERSION = 1;

    static final int CALL_IS_INTERCEPT_EVENT = 2;

    static final int CALL_REMOVE_LOG_HANDLER = 3;

    static final int CALL_UN_BIND = 4;

    static final int CALL_BIND = 5;

    static final int CALL_IS_DOWNLOADING = 6;

    static final int CALL_CLEAR_ALL_DATA = 7;

    static final int CALL_CANCEL = 8;

    static final int CALL_ADD_LOG_HANDLER = 9;

    /**
     * The sequence jumps from 10 to 12, and no constant here has the value 11, so a code of 11
     * matches none of these names.
     */
    static final int CALL_SYNC_CONFIG = 10;

    static final int CALL_TRY_OPEN_MARKET = 12;

    static final int CALL_WEB_TRY_START_DOWNLOAD = 13;

    static final int CALL_WEBVIEW_BIND = 14;

    static final int CALL_IS_MARKET_URI = 15;

    static final int CALL_ACTION_5_PARAMS = 16;

    static final int CALL_ACTION_7_PARAMS = 17;

    static final int CALL_WEBVIEW_UNBIND = 18;

    static final int CALL_IS_DOWNLOAD_INFO_EXISTED = 19;

    static final int CALL_INIT = 20;

    static final int CALL_IS_PURE_ENHANCED_MODE_OPENED = 21;

    static final int CALL_CHECK_PURE_ENHANCED_MODE_ENABLED = 22;

    /**
     * Codes 23, 25, 29, 32, 56 and 80 share the BUILD_ prefix but are spread through the
     * numbering, so a numeric range cannot separate them from the other codes.
     */
    static final int CALL_BUILD_AD_DOWNLOAD_MODEL = 23;

    static final int CALL_UPDATE_DOWNLOAD_MODE = 24;

    static final int CALL_BUILD_DOWNLOAD_CONTROLLER = 25;

    static final int CALL_SET_DOWNLOAD_MODE = 26;

    static final int CALL_GET_DOWNLOAD_MODE = 27;

    static final int CALL_SET_ENABLE_OPPO_AUTO_DOWNLOAD = 28;

    static final int CALL_BUILD_DOWNLOAD_EVENT_CONFIG = 29;

    static final int CALL_SET_DOWNLOAD_SCENE = 30;

    static final int CALL_SET_IS_SHOW_TOAST = 31;

    static final int CALL_BUILD_ALL_PARAMETER_DOWNLOAD_CONTROLLER = 32;

    /**
     * From 33 to 55 every code carries the CONTROLLER_ prefix, and getter-style and setter-style
     * names are interleaved rather than split into two runs.
     */
    static final int CALL_CONTROLLER_GET_LINK_MODE = 33;

    static final int CALL_CONTROLLER_IS_ENABLE_BACK_DIALOG = 34;

    static final int CALL_CONTROLLER_IS_ADD_TO_DOWNLOAD_MANAGE = 35;

    static final int CALL_CONTROLLER_GET_EXTRA_CLICK_OPERATION = 36;

    static final int CALL_CONTROLLER_IS_ENABLE_MULTIPLE_DOWNLOAD = 37;

    static final int CALL_CONTROLLER_GET_DOWNLOAD_CHUNK_COUNT = 38;

    static final int CALL_CONTROLLER_SHOULD_USE_NEW_WEB_VIEW = 39;

    static final int CALL_CONTROLLER_GET_INTERCEPT_FLAG = 40;

    static final int CALL_CONTROLLER_GET_EXTRA_JSON = 41;

    static final int CALL_CONTROLLER_GET_EXTRA_OBJECT = 42;

    static final int CALL_CONTROLLER_SET_DOWNLOAD_MODE = 43;

    static final int CALL_CONTROLLER_SET_LINK_MODE = 44;

    static final int CALL_CONTROLLER_ENABLE_SHOW_COMPLIANCE_DIALOG = 45;

    static final int CALL_CONTROLLER_SET_ENABLE_SHOW_COMPLIANCE_DIALOG = 46;

    static final int CALL_CONTROLLER_IS_AUTO_DOWNLOAD_ON_CARD_SHOW = 47;

    static final int CALL_CONTROLLER_ENABLE_NEW_ACTIVITY = 48;

    static final int CALL_CONTROLLER_SET_IS_AUTO_DOWNLOAD_ON_CARD_SHOW = 49;

    static final int CALL_CONTROLLER_SET_ENABLE_NEW_ACTIVITY = 50;

    static final int CALL_CONTROLLER_ENABLE_AH = 51;

    static final int CALL_CONTROLLER_ENABLE_AM = 52;

    static final int CALL_CONTROLLER_SET_EXTRA_OBJECT = 53;

    static final int CALL_CONTROLLER_SET_EXTRA_JSON = 54;

    static final int CALL_CONTROLLER_ENABLE_OPPO_AUTO_DOWNLOAD = 55;

    /**
     * 56 sits between the controller block and the event-config block, so the EVENT_CONFIG_ range
     * starts at 57 rather than 56.
     */
    static final int CALL_BUILD_ALL_PARAMETER_DOWNLOAD_EVENT_CONFIG = 56;

    static final int CALL_EVENT_CONFIG_GET_REFER = 57;

    static final int CALL_EVENT_CONFIG_GET_CLICK_BUTTON_TAG = 58;

    static final int CALL_EVENT_CONFIG_GET_CLICK_ITEM_TAG = 59;

    static final int CALL_EVENT_CONFIG_GET_CLICK_LABEL = 60;

    static final int CALL_EVENT_CONFIG_GET_CLICK_START_LABEL = 61;

    static final int CALL_EVENT_CONFIG_GET_CLICK_PAUSE_LABEL = 62;

    static final int CALL_EVENT_CONFIG_GET_CLICK_CONTINUE_LABEL = 63;

    static final int CALL_EVENT_CONFIG_GET_CLICK_INSTALL_LABEL = 64;

    static final int CALL_EVENT_CONFIG_GET_STORAGE_DENY_LABEL = 65;

    static final int CALL_EVENT_CONFIG_GET_EXTRA_EVENT_OBJECT = 66;

    static final int CALL_EVENT_CONFIG_GET_DOWNLOAD_SCENE = 67;

    static final int CALL_EVENT_CONFIG_IS_ENABLE_CLICK_EVENT = 68;

    static final int CALL_EVENT_CONFIG_IS_ENABLE_V3_EVENT = 69;

    static final int CALL_EVENT_CONFIG_GET_EXTRA_JSON = 70;

    static final int CALL_EVENT_CONFIG_GET_PARAMS_JSON = 71;

    /**
     * Event-config codes read values from 57 to 71, and the setters run from here, at 72, through
     * 79.
     */
    static final int CALL_EVENT_CONFIG_SET_EXTRA_EVENT_OBJECT = 72;

    static final int CALL_EVENT_CONFIG_SET_CLICK_BUTTON_TAG = 73;

    static final int CALL_EVENT_CONFIG_SET_EXTRA_JSON = 74;

    static final int CALL_EVENT_CONFIG_SET_PARAMS_JSON = 75;

    static final int CALL_EVENT_CONFIG_SET_CLICK_ITEM_TAG = 76;

    static final int CALL_EVENT_CONFIG_SET_DOWNLOAD_SCENE = 77;

    static final int CALL_EVENT_CONFIG_SET_REFER = 78;

    static final int CALL_EVENT_CONFIG_SET_QUICK_APP_EVENT_TAG = 79;

    /**
     * 80 likewise sits just before the DOWNLOAD_MODEL_ range, which covers 81 to 153.
     */
    static final int CALL_BUILD_ALL_PARAM_DOWNLOAD_MODEL = 80;

    static final int CALL_DOWNLOAD_MODEL_GET_ID = 81;

    static final int CALL_DOWNLOAD_MODEL_GET_MD5 = 82;

    static final int CALL_DOWNLOAD_MODEL_GET_EXPECT_FILE_LENGTH = 83;

    static final int CALL_DOWNLOAD_MODEL_GET_EXTRA_VALUE = 84;

    static final int CALL_DOWNLOAD_MODEL_GET_DOWNLOAD_URL = 85;

    static final int CALL_DOWNLOAD_MODEL_GET_BACKUP_URLS = 86;

    static final int CALL_DOWNLOAD_MODEL_GET_NOTIFICATION_JUMP_URL = 87;

    static final int CALL_DOWNLOAD_MODEL_GET_NAME = 88;

    static final int CALL_DOWNLOAD_MODEL_GET_MIME_TYPE = 89;

    static final int CALL_DOWNLOAD_MODEL_GET_HEADERS = 90;

    static final int CALL_DOWNLOAD_MODEL_IS_SHOW_TOAST = 91;

    static final int CALL_DOWNLOAD_MODEL_IS_SHOW_NOTIFICATION = 92;

    static final int CALL_DOWNLOAD_MODEL_IS_NEED_WIFI = 93;

    static final int CALL_DOWNLOAD_MODEL_IS_IN_EXTERNAL_PUBLIC_DIR = 94;

    static final int CALL_DOWNLOAD_MODEL_IS_VISIBLE_IN_DOWNLOADS_UI = 95;

    static final int CALL_DOWNLOAD_MODEL_GET_FILE_PATH = 96;

    static final int CALL_DOWNLOAD_MODEL_GET_FILE_NAME = 97;

    static final int CALL_DOWNLOAD_MODEL_FORCE_WIFI = 98;

    static final int CALL_DOWNLOAD_MODEL_GET_DOWNLOAD_SETTINGS = 99;

    static final int CALL_DOWNLOAD_MODEL_FORCE_HIDE_TOAST = 100;

    static final int CALL_DOWNLOAD_MODEL_FORCE_HIDE_NOTIFICATION = 101;

    static final int CALL_DOWNLOAD_MODEL_NEED_INDEPENDENT_PROCESS = 102;

    static final int CALL_DOWNLOAD_MODEL_GET_VERSION_CODE = 103;

    static final int CALL_DOWNLOAD_MODEL_GET_VERSION_NAME = 104;

    static final int CALL_DOWNLOAD_MODEL_IS_AD = 105;

    static final int CALL_DOWNLOAD_MODEL_GET_LOG_EXTRA = 106;

    static final int CALL_DOWNLOAD_MODEL_GET_PACKAGE_NAME = 107;

    static final int CALL_DOWNLOAD_MODEL_GET_APP_ICON = 108;

    static final int CALL_DOWNLOAD_MODEL_GET_DEEP_LINK = 109;

    static final int CALL_DOWNLOAD_MODEL_GET_CLICK_TRACK_URL = 110;

    static final int CALL_DOWNLOAD_MODEL_GET_EXTRA = 111;

    static final int CALL_DOWNLOAD_MODEL_GET_MODEL_TYPE = 112;

    static final int CALL_DOWNLOAD_MODEL_GET_QUICK_APP_MODEL = 113;

    static final int CALL_DOWNLOAD_MODEL_AUTO_INSTALL_WITHOUT_NOTIFICATION = 114;

    static final int CALL_DOWNLOAD_MODEL_SHOULD_DOWNLOAD_WITH_PATCH_APPLY = 115;

    static final int CALL_DOWNLOAD_MODEL_GET_EXECUTOR_GROUP = 116;

    static final int CALL_DOWNLOAD_MODEL_GET_FUNNEL_TYPE = 117;

    static final int CALL_DOWNLOAD_MODEL_GET_START_TOAST = 118;

    static final int CALL_DOWNLOAD_MODEL_GET_SDK_MONITOR_SCENE = 119;

    static final int CALL_DOWNLOAD_MODEL_IS_AUTO_INSTALL = 120;

    static final int CALL_DOWNLOAD_MODEL_DISTINCT_DIR = 121;

    static final int CALL_DOWNLOAD_MODEL_ENABLE_PAUSE = 122;

    /**
     * Download-model setters start here at 123 and continue to the last CALL_ code, 153; the codes
     * from 81 to 122 are the reading and flag forms.
     */
    static final int CALL_DOWNLOAD_MODEL_SET_MD5 = 123;

    static final int CALL_DOWNLOAD_MODEL_SET_EXPECT_FILE_LENGTH = 124;

    static final int CALL_DOWNLOAD_MODEL_SET_NEED_WIFI = 125;

    static final int CALL_DOWNLOAD_MODEL_SET_IS_SHOW_TOAST = 126;

    static final int CALL_DOWNLOAD_MODEL_SET_EXTRA_VALUE = 127;

    static final int CALL_DOWNLOAD_MODEL_SET_APP_NAME = 128;

    static final int CALL_DOWNLOAD_MODEL_SET_EXTRA = 129;

    static final int CALL_DOWNLOAD_MODEL_SET_START_TOAST = 130;

    static final int CALL_DOWNLOAD_MODEL_SET_SDK_MONITOR_SCENE = 131;

    static final int CALL_DOWNLOAD_MODEL_SET_ID = 132;

    static final int CALL_DOWNLOAD_MODEL_SET_IS_AD = 133;

    static final int CALL_DOWNLOAD_MODEL_SET_MODEL_TYPE = 134;

    static final int CALL_DOWNLOAD_MODEL_SET_LOG_EXTRA = 135;

    static final int CALL_DOWNLOAD_MODEL_SET_PACKAGE_NAME = 136;

    static final int CALL_DOWNLOAD_MODEL_SET_APP_ICON = 137;

    static final int CALL_DOWNLOAD_MODEL_SET_DEEP_LINK = 138;

    static final int CALL_DOWNLOAD_MODEL_SET_CLICK_TRACK_URL = 139;

    static final int CALL_DOWNLOAD_MODEL_SET_DOWNLOAD_URL = 140;

    static final int CALL_DOWNLOAD_MODEL_SET_BACKUP_URLS = 141;

    static final int CALL_DOWNLOAD_MODEL_SET_NOTIFICATION_JUMP_URL = 142;

    static final int CALL_DOWNLOAD_MODEL_SET_MIME_TYPE = 143;

    static final int CALL_DOWNLOAD_MODEL_SET_HEADERS = 144;

    static final int CALL_DOWNLOAD_MODEL_SET_IS_SHOW_NOTIFICATION = 145;

    static final int CALL_DOWNLOAD_MODEL_SET_FILE_PATH = 146;

    static final int CALL_DOWNLOAD_MODEL_SET_FILE_NAME = 147;

    static final int CALL_DOWNLOAD_MODEL_SET_NEED_INDEPENDENT_PROCESS = 148;

    static final int CALL_DOWNLOAD_MODEL_SET_VERSION_CODE = 149;

    static final int CALL_DOWNLOAD_MODEL_SET_VERSION_NAME = 150;

    static final int CALL_DOWNLOAD_MODEL_SET_QUICK_APP_MODEL = 151;

    static final int CALL_DOWNLOAD_MODEL_SET_AUTO_INSTALL_WITHOUT_NOTIFICATION = 152;

    static final int CALL_DOWNLOAD_MODEL_SET_FUNNEL_TYPE = 153;

    /**
     * The GET_ codes reuse the values 0 and 1, which are also CALL_SHOW_INSTALL_DIALOG and
     * CALL_OBTAIN_SDK_VERSION. The two sets can only be told apart by the context that carries
     * them, never by value.
     */
    static final int GET_DOWNLOAD_PATH = 0;

    static final int GET_IS_DOWNLOAD_STORAGE = 1;

    /**
     * Holds every string key as UTF-16 code units, each XORed with that string's key, and each
     * field below selects a half-open index range. The ranges used here tile indices 0 to 1207 end
     * to end, with no gaps or overlaps, even though the fields are declared in a different order
     * from their offsets. The array therefore needs at least 1207 entries. As a non-constant field
     * it is null until this initializer runs, so any decodeString call placed above it would
     * throw.
     */
    short[] encodedChars = {8512, 8514, 8533, 8520, 8526, 8527, 8574, 8533, 8536, 8529, 8516, 8574, 8515, 8532, 8533, 8533, 8526, 8527, -713, -715, -734, -705, -736, -705, -734, -721, 26564, 26581, 26581, 26604, 26566, 26570, 26571, -22408, -22423, -22423, -22441, -22408, -22412, -22404, 25207, 25187, 25186, 25209, 25183, 25208, 25189, 25186, 25207, 25210, 25210, 5118, 5098, 5099, 5104, 5072, 5103, 5114, 5105, 8206, 8205, 8207, 8199, 8217, 8220, 8249, 8222, 8192, 8223, -1121, -1136, -1131, -1121, -1129, -1090, -1143, -1144, -1144, -1133, -1134, -1112, -1123, -1125, 12801, 12814, 12811, 12801, 12809, 12843, 12822, 12807, 12815, 12854, 12803, 12805, -17334, -17339, -17344, -17334, -17342, -17307, -17336, -17333, -17332, -17339, 29138, 29149, 29144, 29138, 29146, 29157, 29123, 29136, 29138, 29146, 29156, 29123, 29149, -7216, -7203, -7225, -7232, -7203, -7206, -7209, -7232, -7184, -7203, -7226, 19905, 19914, 19922, 19915, 19913, 19914, 19908, 19905, 19943, 19920, 19921, 19921, 19914, 19915, 19942, 19913, 19916, 19910, 19918, 19945, 19916, 19926, 19921, 19904, 19915, 19904, 19927, 3145, 3138, 3162, 3139, 3137, 3138, 3148, 3145, 3182, 3138, 3139, 3161, 3167, 3138, 3137, 3137, 3144, 3167, 29880, 29875, 29867, 29874, 29872, 29875, 29885, 29880, 29849, 29866, 29881, 29874, 29864, 29855, 29875, 29874, 29882, 29877, 29883, -11981, -11976, -12000, -11975, -11973, -11976, -11978, -11981, -12006, -11976, -11981, -11982, -22421, -22432, -22408, -22431, -22429, -22432, -22418, -22421, -22462, -22432, -22421, -22422, -22429, -3807, -3798, -3790, -3797, -3799, -3798, -3804, -3807, -3819, -3804, -3791, -3795, -14528, -14517, -14509, -14518, -14520, -14517, -14523, -14528, -14473, -14521, -14527, -14518, -14527, -28534, -28543, -28519, -28544, -28542, -28543, -28529, -28534, -28483, -28533, -28518, -28518, -28537, -28544, -28535, -28515, 30907, 30896, 30888, 30897, 30899, 30896, 30910, 30907, 30860, 30891, 30910, 30891, 30890, 30892, 30876, 30903, 30910, 30897, 30904, 30906, 30867, 30902, 30892, 30891, 30906, 30897, 30906, 30893, 1101, 1094, 1118, 1095, 1093, 1094, 1096, 1101, 1148, 1115, 1093, -30253, -30248, -30249, -30252, -30246, -30253, -30216, -30253, -30271, -30217, -30251, -30270, -30241, -30272, -30241, -30270, -30257, -18460, -18449, -18464, -18461, -18451, -18460, -18479, -18464, -18444, -18446, -18460, -24925, -24920, -24921, -24924, -24918, -24925, -24939, -24914, -24919, -24911, -24955, -24919, -24917, -24906, -24918, -24913, -24921, -24920, -24923, -24925, -24958, -24913, -24921, -24918, -24919, -24927, 191, 172, 191, 180, 174, 153, 181, 180, 188, 179, 189, 159, 162, 174, 168, 187, 144, 169, 181, 180, 5899, 5910, 5899, 5901, 5915, 5914, 5889, 5916, 5929, 5916, 5889, 5915, 5918, 25265, 25260, 25277, 25248, 25245, 25274, 25255, 25248, 25269, 25272, 25272, 25240, 25277, 25255, 25248, 25265, 25274, 25265, 25254, 2046, 2019, 2027, 2046, 2040, 2031, 2013, 2034, 2039, 2046, 2007, 2046, 2037, 2044, 2031, 2035, 3440, 3437, 3425, 3431, 3444, 3408, 3427, 3440, 3451, 3425, 3418, 3447, 3455, 3440, 3446, 3425, -19081, -19094, -19098, -19104, -19085, -19112, -19103, -19075, -19076, 5464, 5445, 5449, 5455, 5468, 5490, 5471, 5463, 5464, 5470, 5449, -23985, -23982, -23970, -23976, -23989, -23963, -23974, -23985, -23976, -23989, -23970, -23997, -23995, -23996, -30799, -30804, -30816, -30810, -30795, -30846, -30795, -30792, -30815, -30799, 5609, 5606, 5603, 5610, 5569, 5614, 5602, 5610, 5160, 5159, 5154, 5163, 5150, 5167, 5178, 5158, 12096, 12105, 12116, 12101, 12099, 2321, 2306, 2329, 2329, 2322, 2331, 2339, 2318, 2311, 2322, 2604, 2597, 2615, 2604, 2567, 2603, 2592, 2593, 15229, 15216, 15220, 15217, 15216, 15207, 15206, 4920, 4921, 4916, 21179, 21174, -23436, -23437, -23447, -23432, -23441, -23426, -23432, -23443, -23447, -23461, -23439, -23428, -23430, 31840, 31866, 31816, 31853, 27399, 27421, 27439, 27402, 27402, 27450, 27393, 27434, 27393, 27417, 27392, 27394, 27393, 27407, 27402, 27427, 27407, 27392, 27407, 27401, 27403, 9254, 9276, 9230, 9274, 9275, 9248, 9227, 9248, 9272, 9249, 9251, 9248, 9262, 9259, 9216, 9249, 9228, 9262, 9277, 9259, 9244, 9255, 9248, 9272, 16480, 16506, 16456, 16508, 16509, 16486, 16448, 16487, 16506, 16509, 16488, 16485, 16485, 16478, 16480, 16509, 16481, 16486, 16508, 16509, 16455, 16486, 16509, 16480, 16495, 16480, 16490, 16488, 16509, 16480, 16486, 16487, -30619, -30593, -30648, -30619, -30593, -30611, -30610, -30624, -30615, -30648, -30619, -30611, -30624, -30621, -30613, -13726, -13704, -13746, -13723, -13718, -13719, -13721, -13714, -13750, -13757, -12513, -12539, -12493, -12520, -12521, -12524, -12518, -12525, -12489, -12485, 19421, 19399, 19441, 19418, 19413, 19414, 19416, 19409, 19446, 19413, 19415, 19423, 19440, 19421, 19413, 19416, 19419, 19411, 32130, 32152, 32174, 32133, 32138, 32137, 32135, 32142, 32168, 32135, 32130, 32136, 32128, 32174, 32157, 32142, 32133, 32159, -27333, -27359, -27369, -27332, -27341, -27344, -27330, -27337, -27363, -27358, -27358, -27331, -27373, -27353, -27354, -27331, -27370, -27331, -27355, -27332, -27330, -27331, -27341, -27338, -9680, -9686, -9700, -9673, -9672, -9669, -9675, -9668, -9713, -9622, -9700, -9681, -9668, -9673, -9683, 3806, 3780, 3839, 3798, 3777, 3794, 3827, 3800, 3776, 3801, 3803, 3800, 3798, 3795, 3812, 3795, 3804, 3828, 3800, 3801, 3793, 3806, 3792, -17631, -17605, -17658, -17619, -17619, -17620, -17663, -17626, -17620, -17619, -17608, -17619, -17626, -17620, -17619, -17626, -17604, -17640, -17606, -17625, -17621, -17619, -17605, -17605, -3214, -3224, -3256, -3213, -3212, -3220, -3243, -3212, -3217, -3214, -3203, -3214, -3208, -3206, -3217, -3214, -3212, -3211, 11086, 11092, 11124, 11087, 11080, 11088, 11123, 11080, 11078, 11092, 11091, 8185, 8164, 8181, 8189, 8147, 8188, 8185, 8179, 8187, 8156, 8185, 8163, 8164, 8181, 8190, 8181, 8162, 3786, 3783, 3780, 3779, 3786, -28823, -28826, -28829, -28823, -28831, -28855, -28827, -28828, -28802, -28829, -28828, -28801, -28817, -28858, -28821, -28824, -28817, -28826, 30858, 30853, 30848, 30858, 30850, 30880, 30855, 30874, 30877, 30856, 30853, 30853, 30885, 30856, 30859, 30860, 30853, 23195, 23188, 23185, 23195, 23187, 23208, 23193, 23181, 23179, 23197, 23220, 23193, 23194, 23197, 23188, -426, -423, -420, -426, -418, -410, -447, -428, -441, -447, -391, -428, -425, -432, -423, 31126, 31121, 31114, 31127, 31108, 31106, 31104, 31137, 31104, 31115, 31132, 31145, 31108, 31111, 31104, 31113, 6287, 6282, 6285, 6280, 6318, 6284, 6279, 6278, 14002, 14001, 14009, 13979, 13990, 13994, 13996, 14015, -23642, -23638, -23617, -23634, -23678, -23624, -23666, -23642, -23621, -23617, -23630, 823, 830, 879, 26723, 26731, 26746, 26735, -25718, -25714, -25718, -25726, -25677, -25698, -25705, -25726, 31960, 31962, 31953, 31952, 31961, 31969, 31948, 31941, 31952, -20329, -20324, -20324, -20323, -20306, -20336, -20321, -20336, -18470, -18469, -18496, -18467, -18478, -18467, -18473, -18475, -18496, -18467, -18469, -18470, -18434, -18495, -18471, -18492, -18463, -18490, -18472, -22050, -22049, -22028, -22073, -22060, -22049, -22075, -22019, -22050, -22058, -22023, -22064, -22049, -22059, -22051, -22060, -22077, 21911, 21896, 21917, 21910, 21933, 21898, 21908, 7306, 7323, 7321, 7313, 7323, 7325, 7327, 7348, 7323, 7319, 7327, -11803, -11788, -11801, -11788, -11784, -11802, -11809, -11802, -11782, -11781, -2408, -2404, -2432, -2422, -2430, -2392, -2407, -2407, -2388, -2401, -2420, -2425, -2403, -2371, -2424, -2418, 30078, 30074, 30054, 30060, 30052, 30030, 30079, 30079, 30018, 30048, 30059, 30058, 30051, 30026, 30071, 30075, 30077, 30062, 30027, 30062, 30075, 30062, 22340, 22336, 22364, 22358, 22366, 22388, 22341, 22341, 22392, 22362, 22353, 22352, 22361, 22394, 22341, 22352, 22363, 22368, 22343, 22361, -29347, -29366, -29367, -29366, -29347, -20697, -20688, -20673, -20711, -20677, -20678, -20675, -20704, -20677, -20698, -20729, -20681, -20687, -20678, -20687, 15437, 15446, 15441, 15435, 15442, 15450, 15467, 15437, 15451, 15472, 15451, 15433, 15465, 15451, 15452, 15464, 15447, 15451, 15433, -26405, -26404, -26423, -26406, -26404, -26372, -26425, -26423, -26405, -26404, 15620, 15633, 15639, 23986, 23975, 23969, 23951, 23976, 23986, 23971, 23988, 23973, 23971, 23990, 23986, 23931, 23932, 23911, -3583, -3577, -3567, -3578, -3531, -3565, -3567, -3558, -3584, -9074, -9059, -9078, -9077, -9071, -9065, -9066, -9029, -9065, -9060, -9059, -21062, -21079, -21058, -21057, -21083, -21085, -21086, -21118, -21075, -21087, -21079, -32265, -32283, -32286, -32300, -32279, -32268, -32276, -32283, 13482, 13496, 13503, 13448, 13487, 13489};

    /**
     * 下载弹窗点击下载的点击事件监听
     */
    String TT_DOWNLOAD_BUTTON_CLICK_LISTENER = decodeString(129, 156, 19877);

    /**
     * 下载弹窗item点击下载的点击事件监听
     */
    String TT_ITEM_CLICK_LISTENER = decodeString(811, 828, 8080);

    /**
     * 设置下载状态的监听
     */
    String TT_DOWNLOAD_STATUSCHANGE_LISTENER = decodeString(259, 287, 30943);

    /**
     * 设置安装界面的监听
     */
    String TT_EXIT_INSTALL_LISTENER = decodeString(385, 404, 25300);

    /**
     * Fields without a Javadoc follow the same pattern. The first argument is the inclusive start
     * index into encodedChars, the second the exclusive end, and the third the XOR key, so this
     * one yields 1009 - 992 = 17 characters.
     */
    String TT_ONEVENT_LOG_HANDLER = decodeString(992, 1009, -22095);

    /**
     * 网页Title
     */
    String TT_WEB_TITLE = decodeString(1193, 1201, -32384);

    /**
     * 网页Url
     */
    String TT_WEB_URL = decodeString(1201, 1207, 13533);

    /**
     * A 7-character slice, 1009 to 1016, starting exactly where the slice of
     * TT_ONEVENT_LOG_HANDLER ends.
     */
    String TT_OPEN_URL = decodeString(1009, 1016, 22008);

    String TT_QUICK_APP_MODEL_OPEN_URL = decodeString(1075, 1095, 22325);

    /**
     * APP的包名
     */
    String TT_PACKAGE_NAME = decodeString(1016, 1027, 7418);

    /**
     * APP的名字
     */
    String TT_APP_NAME = decodeString(33, 40, -22503);

    /**
     * APP的图标url
     */
    String TT_APP_ICON = decodeString(26, 33, 26533);

    /**
     * Slice 944 to 948 gives 4 characters. In the array it lies between TT_MD5 (941 to 944) and
     * TT_MIME_TYPE (948 to 956), even though it is declared far above them.
     */
    String TT_META = decodeString(944, 948, 26638);

    /**
     * 日志额外数据
     */
    String TT_EXTRA_EVENT_OBJECT = decodeString(420, 436, 3349);

    String TT_FUNNEL_TYPE = decodeString(501, 511, 2423);

    String TT_HASHCODE = decodeString(511, 519, 2628);

    /**
     * A 3-character slice, 526 to 529. The key 4944 is XORed into each of the three code units on
     * its own, so no character depends on its neighbours.
     */
    String TT_HID = decodeString(526, 529, 4944);

    String TT_LABEL = decodeString(828, 833, 3750);

    String TT_TAG = decodeString(1144, 1147, 15728);

    String TT_IS_HAVE_DOWNLOAD_SDK_CONFIG = decodeString(735, 758, 3767);

    String TT_MATE_IS_EMPTY = decodeString(930, 941, -23605);

    String TT_EXTRA_OPERATION = decodeString(456, 470, -24022);

    String TT_QUICK_APP_EVENT_TAG = decodeString(1037, 1053, -2327);

    /**
     * These three keys decode from the ranges 174 to 193, 156 to 174 and 205 to 218, in
     * declaration order. The slice of TT_DOWNLOAD_MODE, 193 to 205, falls between the last two.
     */
    String TT_DOWNLOAD_EVENT_CONFIG = decodeString(174, 193, 29916);

    String TT_DOWNLOAD_CONTROLLER = decodeString(156, 174, 3117);

    String TT_DOWNLOAD_MODEL = decodeString(205, 218, -22513);

    String TT_QUICK_APP_MODEL_EXTRA_DATA = decodeString(1053, 1075, 29967);

    String TT_CLICK_BUTTON_TAG = decodeString(69, 83, -1028);

    String TT_CLICK_ITEM_TAG = decodeString(83, 95, 12898);

    String TT_CLICK_LABEL = decodeString(95, 105, -17367);

    String TT_IS_DISABLE_DIALOG = decodeString(625, 640, -30708);

    /**
     * The five TT_LABEL_ keys take consecutive ranges from 833 to 914 (18, 17, 15, 15 and 16
     * characters), laid out in the array in the same order as they are declared here.
     */
    String TT_LABEL_CLICK_CONTINUE = decodeString(833, 851, -28918);

    String TT_LABEL_CLICK_INSTALL = decodeString(851, 868, 30953);

    String TT_LABEL_CLICK_PAUSE = decodeString(868, 883, 23288);

    String TT_LABEL_CLICK_START = decodeString(883, 898, -459);

    String TT_LABEL_STORAGE_DENY = decodeString(898, 914, 31205);

    String TT_IS_ENABLE_CLICK_EVENT = decodeString(678, 696, 32235);

    String TT_IS_ENABLE_V3_EVENT = decodeString(720, 735, -9639);

    String TT_EXTRA_JSON = decodeString(436, 445, -19182);

    String TT_EVENT_CONFIG_EXTRA_JSON = decodeString(352, 372, 218);

    String TT_PARAMS_JSON = decodeString(1027, 1037, -11883);

    String TT_IS_AD = decodeString(544, 548, 31753);

    String TT_LOG_EXTRA = decodeString(922, 930, 14046);

    String TT_URI = decodeString(1159, 1162, 23822);

    String TT_ENABLE_SHOW_COMPLIANCE_DIALOG = decodeString(326, 352, -24890);

    String TT_IS_AUTO_DOWNLOAD_ON_CARD_SHOW = decodeString(569, 593, 9295);

    String TT_ENABLE_NEW_ACTIVITY = decodeString(298, 315, -30282);

    String TT_IS_ENABLE_AH = decodeString(640, 650, -13813);

    String TT_IS_ENABLE_AM = decodeString(650, 660, -12426);

    String TT_IS_ENABLE_OPPO_AUTO_DOWNLOAD = decodeString(696, 720, -27310);

    String TT_EXTRA_VALUE = decodeString(470, 480, -30764);

    String TT_SHOULD_USE_NEW_WEB_VIEW = decodeString(1115, 1134, 15422);

    String TT_IS_SHOW_TOAST = decodeString(800, 811, 11047);

    String TT_LINK_MODE = decodeString(914, 922, 6371);

    /**
     * Takes the first slice of the array, indices 0 through 17, which is 18 characters.
     */
    String TT_ACTION_TYPE_BUTTON = decodeString(0, 18, 8481);

    /**
     * The shortest slice in the table, 529 to 531, so decoding yields exactly 2 characters.
     */
    String TT_ID = decodeString(529, 531, 21202);

    /**
     * Both the stored values in this slice and the key -682 are negative. Their sign-extended
     * upper bits cancel in the XOR, and the char cast then keeps only the low 16 bits.
     */
    String TT_ACTIVITY = decodeString(18, 26, -682);

    String TT_AUTO_INSTALL = decodeString(40, 51, 25110);

    String TT_AUTO_OPEN = decodeString(51, 59, 5023);

    String TT_BACK_UP_URLS = decodeString(59, 69, 8300);

    String TT_CLICK_TRACK_URL = decodeString(105, 118, 29105);

    String TT_DISTINCT_DIR = decodeString(118, 129, -7244);

    String TT_DOWNLOAD_MODE = decodeString(193, 205, -11945);

    String TT_DOWNLOAD_PATH = decodeString(218, 230, -3771);

    String TT_DOWNLOAD_SCENE = decodeString(230, 243, -14556);

    String TT_DOWNLOAD_SETTINGS = decodeString(243, 259, -28434);

    String TT_DOWNLOAD_URL = decodeString(287, 298, 1065);

    String TT_ENABLE_PAUSE = decodeString(315, 326, -18559);

    String TT_EXECUTOR_GROUP = decodeString(372, 385, 5998);

    String TT_EXPECT_FILE_LENGTH = decodeString(404, 420, 1947);

    String TT_EXTRA_OBJECT = decodeString(445, 456, 5437);

    String TT_FILE_NAME = decodeString(480, 488, 5519);

    String TT_FILE_PATH = decodeString(488, 496, 5198);

    String TT_FORCE = decodeString(496, 501, 12070);

    String TT_HEADERS = decodeString(519, 526, 15125);

    String TT_INTERCEPT_FLAG = decodeString(531, 544, -23523);

    String TT_IS_ADD_TO_DOWNLOAD_MANAGE = decodeString(548, 569, 27502);

    /**
     * The longest slice, 593 to 625, which decodes to 32 characters.
     */
    String TT_IS_AUTO_INSTALL_WITHOUT_NOTIFICATION = decodeString(593, 625, 16393);

    String TT_IS_ENABLE_BACK_DIALOG = decodeString(660, 678, 19380);

    String TT_IS_NEED_INDEPENDENT_PROCESS = decodeString(758, 782, -17592);

    String TT_IS_SHOW_NOTIFICATION = decodeString(782, 800, -3301);

    String TT_MD5 = decodeString(941, 944, 858);

    String TT_MIME_TYPE = decodeString(948, 956, -25625);

    String TT_MODEL_TYPE = decodeString(956, 965, 31925);

    String TT_NEED_WIFI = decodeString(965, 973, -20231);

    String TT_NOTIFICATION_JUMP_URL = decodeString(973, 992, -18508);

    String TT_REFER = decodeString(1095, 1100, -29393);

    String TT_SDK_MONITOR_SCENE = decodeString(1100, 1115, -20652);

    String TT_START_TOAST = decodeString(1134, 1144, -26456);

    String TT_TAG_INTERCEPT = decodeString(1147, 1159, 24006);

    String TT_USERAGENT = decodeString(1162, 1171, -3468);

    String TT_VERSION_CODE = decodeString(1171, 1182, -8968);

    /**
     * With TT_WEB_TITLE and TT_WEB_URL this ends the table: 1182 to 1193, then 1193 to 1201, then
     * 1201 to 1207, the highest end index used.
     */
    String TT_VERSION_NAME = decodeString(1182, 1193, -21044);

    /**
     * 用 key 异或解码 encodedChars 中 [start, end) 区间的字符
     */
    private static String decodeString(int start, int end, int key) {
        // Allocates end - start slots, so equal bounds give an empty string. An end below start
        // throws NegativeArraySizeException, which during interface initialization surfaces as
        // ExceptionInInitializerError.
        char[] charArray = new char[end - start];
        // Index start + i runs from start to end - 1. An end beyond encodedChars.length throws
        // ArrayIndexOutOfBoundsException at the first out-of-range read. That also fails the
        // interface's initialization, so every string field becomes unreachable, not just the
        // faulty one.
        for (int i = 0; i < end - start; i++) {
            // The short is sign-extended to int before the XOR, and the cast to char keeps the low
            // 16 bits, so only the key's low 16 bits affect the result. For example, a stored -1
            // (0xFFFFFFFF after widening) XOR key 1 gives 0xFFFFFFFE, which becomes char 0xFFFE.
            // XORing that with 1 again restores 0xFFFF, the stored short's bits.
            charArray[i] = (char) (encodedChars[start + i] ^ key);
        }
        // String(char[]) copies the array, so the local buffer is not shared with the result. Each
        // call decodes afresh, but it runs once per field because the results land in final
        // fields.
        return new String(charArray);
    }

}
