package com.ss.android.downloadlib.control;

import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.downloadlib.addownload.model.OpenResult;
import com.ss.android.downloadlib.db.AdEventReporter;
import com.ss.android.downloadlib.deeplink.JsonUtils;

import org.json.JSONObject;

/**
 * Reports open results and labelled events through AdEventReporter. A null or invalid wrapper is
 * passed on; AdEventReporter drops such events.
 */
public class AdEventHelper {
    static final String LABEL_OPEN_SUCCESS = "open_done";
    static final String LABEL_OPEN_FAILED = "open_error";
    static final String KEY_ERROR_CODE = "code";

    /**
     * Types 5 and 7 send a success event labelled with the result's message, or a default label;
     * type 6 sends a failure event carrying the code. Other types send nothing.
     */
    public static void report(OpenResult result, AdModelWrapper wrapper, boolean flag) {
        if (result == null) {
            return;
        }
        JSONObject extra = new JSONObject();
        switch (result.getType()) {
            case 5:
            case 7:
                report(JsonUtils.firstNonEmpty(new String[]{result.getMessage(), LABEL_OPEN_SUCCESS}), extra, wrapper, flag);
                break;
            case 6:
                JsonUtils.putSafely(extra, KEY_ERROR_CODE, result.getCode());
                report(LABEL_OPEN_FAILED, extra, wrapper, flag);
                break;
        }
    }

    public static void report(String label, JSONObject extra, AdModelWrapper wrapper, boolean flag) {
        AdEventReporter.getInstance().sendEventWithExtra(label, extra, wrapper);
    }
}
