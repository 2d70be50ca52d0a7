package com.ss.android.socialbase.appdownloader.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes settings values stored in encoded form: the value is Base64 of the text's UTF-8 bytes,
 * each XOR-ed with the key's UTF-8 bytes in turn (no XOR for an empty key). The inverse is
 * Base64.encode(text bytes XOR key bytes). Never returns null.
 */
public class StringCodec {

    /** Decodes with the default, empty key: plain Base64. */
    public static String decode(String value) {
        return decode(value, "");
    }

    /** Returns "" for an empty value or one that is not Base64. */
    public static String decode(String value, String key) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] data = Base64.decode(value, Base64.DEFAULT);
            byte[] keyBytes = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; keyBytes.length > 0 && i < data.length; i++) {
                data[i] ^= keyBytes[i % keyBytes.length];
            }
            return new String(data, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
