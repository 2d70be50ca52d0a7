package com.ss.android.socialbase.appdownloader.util;

import android.content.Context;

import com.ss.android.downloadlib.deeplink.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers over values read from the settings JSON.
 */
public class ConfigUtils {

    /** False for a null array; otherwise whether some entry equals value. */
    public static boolean contains(JSONArray array, String value) {
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item != null && item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the package is installed; the settings are not consulted. */
    public static boolean isInstalled(JSONObject settings, Context context, String packageName) {
        return JsonUtils.isAppInstalled(context, packageName);
    }
}
