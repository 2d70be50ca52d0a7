package com.ss.android.socialbase.appdownloader.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Device and ROM descriptors for event JSON, read from Build and the system.
 */
public class DeviceStatusUtils {
    public static String getDeviceLabel() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getSystemLabel() {
        return Build.DISPLAY;
    }

    public static String getPlatformLabel() {
        return Build.HARDWARE;
    }

    /**
     * Whether the screen is on. A null context gives false.
     */
    public static boolean checkDeviceState(Context context) {
        if (context == null) return false;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    /**
     * Whether the system was signed with test keys.
     */
    public static boolean checkSystemFlag() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    /**
     * Whether USB debugging is on. A null context gives false.
     */
    public static boolean checkEnvironment(Context context) {
        return context != null && Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    /**
     * Whether this is a user (release) build.
     */
    public static boolean checkBuildFlag() {
        return "user".equals(Build.TYPE);
    }
}
