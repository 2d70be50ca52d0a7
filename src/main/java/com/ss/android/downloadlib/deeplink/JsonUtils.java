package com.ss.android.downloadlib.deeplink;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdDownloadManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * JSON, package and device helpers of the library. None of them throws.
 */
public class JsonUtils {
    public static boolean canHandle(Context context, Intent intent) {
        try {
            List<?> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return (list != null && !list.isEmpty()) || intent.resolveActivity(context.getPackageManager()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static Intent getLaunchIntent(Context context, String pkg) {
        try {
            return context.getPackageManager().getLaunchIntentForPackage(pkg);
        } catch (Exception e) {
            return null;
        }
    }

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return getPackageInfo(context, pkg) != null;
    }

    /**
     * 0 when the package is not installed.
     */
    public static int getVersionCode(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info == null ? null : info.versionName;
    }

    /**
     * Compares dotted numbers part by part: "1.10" > "1.9", "2.0" == "2". A part that is not a
     * number counts as 0; a null version is lower than any other.
     */
    public static int compareVersion(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = Long.compare(part(pa, i), part(pb, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Puts the value, ignoring a null object or key and any JSON error.
     */
    public static void putSafely(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }

    /**
     * The first entry that is not null or empty, else null.
     */
    public static String firstNonEmpty(String[] values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    public static HashMap<String, String> toMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    /**
     * Copies every key of from into into and returns into; a null from copies nothing.
     */
    public static JSONObject merge(JSONObject from, JSONObject into) {
        if (from == null || into == null) {
            return into;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            putSafely(into, key, from.opt(key));
        }
        return into;
    }

    /**
     * A new object with the keys of all given objects; later ones win, nulls are skipped.
     */
    public static JSONObject mergeAll(JSONObject[] objects) {
        JSONObject result = new JSONObject();
        for (JSONObject object : objects) {
            merge(object, result);
        }
        return result;
    }

    /**
     * True once the ad's package is installed or the info already waits on an install action.
     */
    public static boolean isInstallHandled(AdDownloadInfo info) {
        return isAppInstalled(AdDownloadManager.getContext(), info.getPackageName()) || info.hasPendingAction();
    }

    /**
     * True for a non-empty text that parses as a JSON object.
     */
    public static boolean isInfoValid(String extraInfo) {
        if (TextUtils.isEmpty(extraInfo)) {
            return false;
        }
        try {
            new JSONObject(extraInfo);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A number or a numeric string under key; 0 when absent or not a number.
     */
    public static long getLong(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int dip2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Free bytes on the data volume, or def when they cannot be read.
     */
    public static long getAvailableBytes(long def) {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 512 gives "512B", 1536 gives "1.5KB", 5 MiB gives "5.0MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    /**
     * Moves the app's first task to the front.
     */
    public static void bringToForeground() {
        try {
            ActivityManager am = (ActivityManager) AdDownloadManager.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null && !tasks.isEmpty()) {
                tasks.get(0).moveToFront();
            }
        } catch (Exception ignored) {
        }
    }
}
