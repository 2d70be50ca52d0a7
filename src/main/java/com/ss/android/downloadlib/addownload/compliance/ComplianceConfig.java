/*
 * Holds a compliance and app-information configuration built from a JSON string and turned back
 * into JSON text. fromJson first parses the nested detail object with its permission list and the
 * nested developer object, then reads the top-level scalar fields. Each stage catches and logs its
 * own exceptions, so a partly filled object is returned rather than an error. toJsonString, also
 * used by toString, writes the fields back through helper serializers for the nested types. Every
 * JSON key comes from decrypt, which XORs a slice of this file's table with a per-call key.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.deeplink.JsonUtils;
import com.ss.android.downloadlib.log.AdLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable value holder. Unset fields stay zero, false or null, except interval, which starts at
 * 15.
 */
public class ComplianceConfig {
    private boolean enabled;
    private int sourceType;
    private int status;
    /**
     * Initial 15 matches the default fromJson passes to optInt, so a missing key and a failed
     * parse leave the same value.
     */
    private int interval = 15;
    private int permissionState;
    private String configUrl;
    private String pageUrl;
    private String developerName;
    private String privacyUrl;
    private long timestamp;
    private ComplianceDetail detail;
    private PermissionInfo developerInfo;
    private String appName;

    private String versionName;

    private int delayTime;

    /**
     * Never returns null. If the text is not valid JSON, the JSONObject constructor throws before
     * any setter runs, so detail and developerInfo stay null and the scalars keep their defaults.
     * An exception part-way through keeps the fields already set.
     */
    public static ComplianceConfig fromJson(String json) {
        ComplianceConfig result = new ComplianceConfig();
        try {
            JSONObject obj = new JSONObject(json);
            // Nested parts are parsed before the scalars and catch their own exceptions, so a bad
            // nested object does not stop the top-level fields from loading.
            ComplianceDetail detail = parseDetail(obj);
            PermissionInfo dev = parsePermissionInfo(obj);
            result.setDetail(detail);
            result.setDeveloperInfo(dev);
            // Only an exact value of 1 enables the config. A missing key defaults to 0, which
            // means disabled.
            result.setEnabled(obj.optInt(decrypt(592, 601, 5117), 0) == 1);
            result.setDelayTime(obj.optInt(decrypt(601, 616, 6278)));
            result.setSourceType(obj.optInt(decrypt(616, 631, 4993)));
            result.setInterval(obj.optInt(decrypt(631, 651, 574), 15));
            result.setPermissionState(obj.optInt(decrypt(651, 664, 6688)));
            // optString yields an empty string for a missing key, so these String fields become ""
            // rather than null after parsing.
            result.setConfigUrl(obj.optString(decrypt(664, 676, 3630)));
            result.setDeveloperName(obj.optString(decrypt(676, 686, 1294)));
            result.setStatus(obj.optInt(decrypt(686, 690, 1953)));
            result.setPrivacyUrl(obj.optString(decrypt(690, 697, 4352)));
            // A missing or non-numeric timestamp becomes 0.
            result.setTimestamp(obj.optLong(decrypt(697, 713, 3883), 0));
            result.setAppName(obj.optString(decrypt(713, 725, 171)));
            result.setVersionName(obj.optString(decrypt(725, 734, 8688)));
            result.setPageUrl(obj.optString(decrypt(734, 743, 9778)));
        } catch (Exception e) {
            AdLogger.getInstance().logException(e, decrypt(743, 768, 389));
        }
        return result;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPermissionState(int permissionState) {
        this.permissionState = permissionState;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Delegates to toJsonString, so printing a config serializes all its fields and nested
     * objects.
     */
    @Override
    public String toString() {
        return toJsonString(this);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setDetail(ComplianceDetail detail) {
        this.detail = detail;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    /**
     * Only called after toDetailJson has checked detail for null. A null or empty permission list
     * yields an empty array.
     */
    private static JSONArray toPermissionArray(ComplianceDetail detail) throws JSONException {
        JSONArray arr = new JSONArray();
        List<ComplianceDetail.PermissionItem> permissions = detail.permissions;
        if (permissions != null && permissions.size() > 0) {
            for (ComplianceDetail.PermissionItem permission : permissions) {
                JSONObject obj = new JSONObject();
                obj.putOpt(decrypt(562, 577, 3385), permission.name);
                obj.putOpt(decrypt(577, 592, 6189), permission.description);
                arr.put(obj);
            }
        }
        return arr;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * A null detail produces an empty object, so the detail key is still written, with {} as its
     * value.
     */
    private static JSONObject toDetailJson(ComplianceDetail detail) throws JSONException {
        JSONObject object = new JSONObject();
        if (detail != null) {
            object.putOpt(decrypt(428, 436, 3704), detail.title);
            object.putOpt(decrypt(436, 448, 3661), detail.url);
            object.putOpt(decrypt(448, 459, 981), detail.fileSize);
            object.putOpt(decrypt(459, 463, 4486), detail.updateTime);
            object.putOpt(decrypt(463, 477, 9499), detail.sizeText);
            object.putOpt(decrypt(477, 487, 7427), detail.privacyPolicyUrl);
            object.putOpt(decrypt(487, 495, 972), detail.downloadUrl);
            object.putOpt(decrypt(495, 507, 8452), detail.iconUrl);
            JSONArray arr = toPermissionArray(detail);
            object.putOpt(decrypt(507, 518, 9351), arr);
            object.putOpt(decrypt(518, 541, 4067), detail.permissionsUrl);
            object.putOpt(decrypt(541, 549, 188), detail.privacyUrl);
        }
        return object;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeveloperInfo(PermissionInfo developerInfo) {
        this.developerInfo = developerInfo;
    }

    /**
     * config must be non-null because its fields are read directly. putOpt skips null values, so
     * unset String fields are simply absent from the output. A JSONException is logged and the
     * fields added so far are still returned.
     */
    public static String toJsonString(ComplianceConfig config) {
        JSONObject obj = new JSONObject();
        try {
            // enabled is written as 1 or 0, the same encoding fromJson tests against.
            obj.putOpt(decrypt(170, 179, 2868), config.enabled ? 1 : 0);
            obj.putOpt(decrypt(179, 194, 8521), config.delayTime);
            obj.putOpt(decrypt(194, 209, 7305), config.sourceType);
            obj.putOpt(decrypt(209, 229, 7018), config.interval);
            obj.putOpt(decrypt(229, 242, 5571), config.permissionState);
            obj.putOpt(decrypt(242, 254, 9640), config.configUrl);
            obj.putOpt(decrypt(254, 264, 6928), config.developerName);
            obj.putOpt(decrypt(264, 268, 8494), config.status);
            obj.putOpt(decrypt(268, 275, 4209), config.privacyUrl);
            obj.putOpt(decrypt(275, 291, 1223), config.timestamp);
            // The nested helpers always return an object, empty for a null input, so these keys
            // are always present.
            obj.putOpt(decrypt(291, 300, 6031), toDetailJson(config.detail));
            obj.putOpt(decrypt(300, 306, 9179), permissionInfoToJson(config.developerInfo));
            obj.putOpt(decrypt(306, 318, 806), config.appName);
            obj.putOpt(decrypt(318, 327, 4100), config.versionName);
            obj.putOpt(decrypt(327, 336, 1364), config.pageUrl);
        } catch (JSONException e) {
            AdLogger.getInstance().logException(e, decrypt(336, 359, 6263));
        }
        return obj.toString();
    }

    private static PermissionInfo parsePermissionInfo(JSONObject object) {
        // The same decoded name is used both as the key of the nested object and as the int field
        // inside it.
        final String code = decrypt(389, 395, 189);
        // Always returned non-null. When the nested object is absent, code stays 0 and label stays
        // null.
        PermissionInfo developerInfo = new PermissionInfo();
        try {
            JSONObject developerObject = object.optJSONObject(code);
            if (developerObject != null) {
                developerInfo.setCode(developerObject.optInt(code));
                developerInfo.setLabel(developerObject.optString(decrypt(395, 402, 369)));
            }
        } catch (Exception e) {
            AdLogger.getInstance().logException(e, decrypt(402, 428, 8721));
        }
        return developerInfo;
    }

    /**
     * A null input gives an empty object, mirroring toDetailJson.
     */
    private static JSONObject permissionInfoToJson(PermissionInfo developerInfo) throws JSONException {
        JSONObject object = new JSONObject();
        if (developerInfo != null) {
            object.putOpt(decrypt(549, 555, 8039), developerInfo.code);
            object.putOpt(decrypt(555, 562, 2735), developerInfo.label);
        }
        return object;
    }

    /**
     * Always returns a non-null detail. Without the nested object every field keeps its default
     * and permissions stays null.
     */
    private static ComplianceDetail parseDetail(JSONObject object) {
        ComplianceDetail detail = new ComplianceDetail();
        try {
            JSONObject configObject = object.optJSONObject(decrypt(0, 9, 9427));
            if (configObject != null) {
                detail.setTitle(configObject.optString(decrypt(9, 17, 7055)));
                detail.setUrl(configObject.optString(decrypt(17, 29, 8024)));
                detail.setFileSize(JsonUtils.getLong(configObject, decrypt(29, 40, 80)));
                detail.setUpdateTime(JsonUtils.getLong(configObject, decrypt(40, 44, 4477)));
                detail.setSizeText(configObject.optString(decrypt(44, 58, 6474)));
                detail.setAppDescription(configObject.optString(decrypt(58, 70, 3874)));
                JSONArray permissionArray = configObject.optJSONArray(decrypt(70, 81, 3423));
                // permissions is set only when the array exists, so a missing array leaves it null
                // while an empty array gives an empty list.
                if (permissionArray != null) {
                    List<ComplianceDetail.PermissionItem> perms = new ArrayList<>();
                    parsePermissionItems(permissionArray, perms);
                    detail.setPermissions(perms);
                }
                detail.setPermissionsUrl(configObject.optString(decrypt(81, 104, 4421)));
                detail.setPrivacyPolicyUrl(configObject.optString(decrypt(104, 114, 768)));
                detail.setDownloadUrl(configObject.optString(decrypt(114, 122, 5394)));
                detail.setIconUrl(configObject.optString(decrypt(122, 134, 711)));
                detail.setPrivacyUrl(configObject.optString(decrypt(134, 142, 7622)));
            }

        } catch (Exception e) {
            AdLogger.getInstance().logException(e, decrypt(142, 170, 1967));
        }
        return detail;
    }

    /**
     * Appends items in array order and skips entries that are not JSON objects. Does nothing when
     * either argument is null.
     */
    private static void parsePermissionItems(JSONArray permissionArray, List<ComplianceDetail.PermissionItem> perms) {
        if (permissionArray != null && perms != null) {
            for (int i = 0; i < permissionArray.length(); i++) {
                JSONObject permissionObject = permissionArray.optJSONObject(i);
                if (permissionObject != null) {
                    ComplianceDetail.PermissionItem item = new ComplianceDetail.PermissionItem();
                    item.setName(permissionObject.optString(decrypt(359, 374, 1773)));
                    item.setDescription(permissionObject.optString(decrypt(374, 389, 2843)));
                    perms.add(item);
                }
            }
        }
    }

    /**
     * Fields are private but are read directly by the enclosing class's serializers, which Java
     * allows for nested classes.
     */
    public static class ComplianceDetail {
        private String title;
        private long updateTime;
        private String permissionsUrl;
        private String iconUrl;
        private long fileSize;
        private List<PermissionItem> permissions;
        private String url;
        private String privacyUrl;
        private String downloadUrl;
        private String privacyPolicyUrl;
        private String appDescription;
        private String sizeText;

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public void setAppDescription(String appDescription) {
            this.appDescription = appDescription;
        }

        public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setPermissionsUrl(String permissionsUrl) {
            this.permissionsUrl = permissionsUrl;
        }

        public void setSizeText(String sizeText) {
            this.sizeText = sizeText;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setPermissions(List<PermissionItem> permissions) {
            this.permissions = permissions;
        }

        /**
         * One permission entry: name and description, both filled with optString, so "" when
         * missing.
         */
        public static class PermissionItem {
            private String name;
            private String description;

            public void setName(String name) {
                this.name = name;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        }
    }

    /**
     * Developer entry: an int code and a text label, read and written by parsePermissionInfo and
     * permissionInfoToJson.
     */
    public static class PermissionInfo {
        private int code;
        private String label;

        public void setCode(int code) {
            this.code = code;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * Each decrypt call reads its own index range of this table. Ranges are fixed by the callers,
     * so entries must not be moved or resized independently of them.
     */
    private static short charTable[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            6345, 6345, 6345, 6345, 6345, 6345, 6345, 6345, 6345, 14799, 14799, 14799, 14799, 14799, 14799, 14799,
            14799, 14799, 14799, 14799, 14799, 14799, 14799, 14799, 3848, 3848, 3848, 3848, 3848, 3848, 3848, 3848,
            3848, 3848, 3848, 3848, 3848, 3848, 3848, 6484, 6484, 6484, 6484, 6484, 6484, 6484, 6484, 6484, 6484, 6484,
            6484, 6484, 6484, 6484, 6484, 6484, 6484, 6484, 6484, 4067, 4067, 4067, 4067, 4067, 4067, 4067, 4067, 4067,
            4067, 4067, 4067, 4067, 11142, 11142, 11142, 11142, 11142, 11142, 11142, 11142, 11142, 11142, 11142, 11142,
            7710, 7710, 7710, 7710, 7710, 7710, 7710, 7710, 7710, 7710, 9871, 9871, 9871, 9871, 369, 369, 369, 369,
            369, 369, 369, 3052, 3052, 3052, 3052, 3052, 3052, 3052, 3052, 3052, 3052, 3052, 3052, 3052, 3052, 3052,
            3052, 13148, 13148, 13148, 13148, 13148, 13148, 13148, 13148, 13148, 9062, 9062, 9062, 9062, 9062, 9062,
            909, 909, 909, 909, 909, 909, 909, 909, 909, 909, 909, 909, 12788, 12788, 12788, 12788, 12788, 12788,
            12788, 12788, 12788, 9062, 9062, 9062, 9062, 9062, 9062, 9062, 9062, 9062, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 5623, 5623, 5623, 5623, 5623, 5623, 5623, 5623, 4373, 4373, 4373, 4373, 4373,
            4373, 4373, 4373, 4373, 4373, 4373, 4373, 901, 901, 901, 901, 901, 901, 901, 901, 901, 901, 901, 251, 251,
            251, 251, 15441, 15441, 15441, 15441, 15441, 15441, 15441, 15441, 15441, 15441, 15441, 15441, 15441, 15441,
            7683, 7683, 7683, 7683, 7683, 7683, 7683, 7683, 7683, 7683, 5854, 5854, 5854, 5854, 5854, 5854, 5854, 5854,
            9155, 9155, 9155, 9155, 9155, 9155, 9155, 9155, 9155, 9155, 9155, 9155, 10712, 10712, 10712, 10712, 10712,
            10712, 10712, 10712, 10712, 10712, 10712, 7846, 7846, 7846, 7846, 7846, 7846, 7846, 7846, 7846, 7846, 7846,
            7846, 7846, 7846, 7846, 7846, 7846, 7846, 7846, 7846, 7846, 7846, 7846, 7546, 7546, 7546, 7546, 7546, 7546,
            7546, 7546, 8154, 8154, 8154, 8154, 8154, 8154, 3038, 3038, 3038, 3038, 3038, 3038, 3038, 3028, 3028, 3028,
            3028, 3028, 3028, 3028, 3028, 3028, 3028, 3028, 3028, 3028, 3028, 3028, 4918, 4918, 4918, 4918, 4918, 4918,
            4918, 4918, 4918, 4918, 4918, 4918, 4918, 4918, 4918, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    // Decodes an obfuscated string from the character table by XOR with the given key.
    private static String decrypt(int start, int end, int key) {
        // start is inclusive and end exclusive. Each char is the table entry XORed with key,
        // truncated to 16 bits.
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (charTable[start + i] ^ key);
        }
        return new String(charArray);
    }
}
