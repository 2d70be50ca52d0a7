package com.ss.android.socialbase.appdownloader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app may write the downloads to shared storage. A null context gives false.
 */
public class PermissionUtils {
    public static boolean checkState(Context context) {
        return context != null && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
