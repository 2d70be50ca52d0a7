package com.ss.android.socialbase.appdownloader.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.ss.android.downloadlib.addownload.AdDownloadManager;

import java.util.Locale;

/**
 * The device's ROM, read from Build.MANUFACTURER, and what the open routes may use on it. Which
 * maker gives which route is this library's own table below.
 */
public class RomUtils {
    private static String maker() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
    }

    public static String getRomName() {
        return Build.MANUFACTURER;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    /**
     * The ROM fields go into events only on a ROM the routes know.
     */
    public static boolean shouldAddRomExtra() {
        return isOppo() || supportsDelayedJump() || supportsSchemeJump() || supportsLinkJump()
                || supportsSecondaryLinkJump();
    }

    /**
     * The package that opens market:// links on this device, or null when none does.
     */
    public static String getTargetPackage() {
        Context context = AdDownloadManager.getContext();
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    public static boolean isOppo() {
        return maker().equals("oppo") || maker().equals("realme") || maker().equals("oneplus");
    }

    public static boolean skipsSchemeCheck() {
        return isOppo();
    }

    public static boolean prefersDelegate() {
        return maker().equals("samsung");
    }

    public static boolean supportsDelayedJump() {
        return maker().equals("vivo");
    }

    public static boolean supportsSchemeJump() {
        return maker().equals("xiaomi");
    }

    public static boolean supportsLinkJump() {
        return maker().equals("huawei");
    }

    public static boolean supportsSecondaryLinkJump() {
        return maker().equals("honor");
    }

    public static boolean isSupportedRom() {
        return supportsLinkJump();
    }

    public static boolean isSupportedRomVariant() {
        return supportsSecondaryLinkJump();
    }
}
