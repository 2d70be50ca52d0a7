package com.ss.android.downloadlib.control;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks a uri before it is put into an intent.
 */
public class UriValidator {
    /** True for a non-null uri with a non-empty scheme. */
    public static boolean isValid(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme());
    }
}
