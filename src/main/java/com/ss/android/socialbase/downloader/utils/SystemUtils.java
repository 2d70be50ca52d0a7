/*
 * Asks the package manager whether a given service component is declared.
 */
package com.ss.android.socialbase.downloader.utils;

import android.content.Context;
import android.content.Intent;

public class SystemUtils {
    /**
     * Whether the package manager knows the service className of packageName.
     */
    public static boolean checkServiceExists(Context context, String packageName, String className) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        // An explicit component resolves only to that service, so an empty list means it is not
        // present.
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }
}
