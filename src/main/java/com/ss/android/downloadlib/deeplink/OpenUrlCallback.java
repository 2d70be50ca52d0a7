package com.ss.android.downloadlib.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.download.api.config.ResponseListener;
import com.ss.android.downloadlib.control.AdEventHelper;

import org.json.JSONObject;

/**
 * Opens through the delegate only when the response yields a url parameter whose path has a last
 * segment. Any missing piece logs results 10, action 9 and falls back to a view intent. onError
 * logs results 11 with the error message.
 */
class OpenUrlCallback implements ResponseListener {
    private static short[] encodedStrings = {5898, 5894, 5909, 5900, 5890, 5907, 5981, 5960, 5960, 5891, 5890, 5907,
            5894, 5902, 5899, 5908, 5976, 5902, 5891, 5978, 3049, 3045, 3062, 3055, 3041, 3056, 3006, 2987, 2987, 3040,
            3041, 3056, 3045, 3053, 3048, 3063, 3003, 3053, 3040, 3001, 681, 690, 683, 683, 6390, 6390, 6374, 6381,
            6389, 6380, 6382, 6381, 6371, 6374, 6375, 6384, 6365, 6383, 6375, 6385, 6385, 6371, 6373, 6375};

    final OpenUrlTask task;
    final JSONObject extraObject;

    OpenUrlCallback(OpenUrlTask task, JSONObject extraObject) {
        this.task = task;
        this.extraObject = extraObject;
    }

    @Override
    public void onResponse(String response) {
        // Each failed stage clears this flag, so the single fallback below covers all three cases.
        boolean callbackSuccess = true;
        if (!TextUtils.isEmpty(response)){
            String originUrl = DeepLinkLauncher.extractUrlParam(response);
            if (!TextUtils.isEmpty(originUrl)){
                String lastSegment = DeepLinkLauncher.getLastPathSegment(originUrl);
                if (!TextUtils.isEmpty(lastSegment)){
                    // The original url is opened; the extracted url only supplies the segment.
                    DeepLinkLauncher.openDelegateWithParams(task.context, task.wrapper, task.url, lastSegment);
                } else {
                    callbackSuccess = false;
                }
            } else {
                callbackSuccess = false;
            }
        } else {
            callbackSuccess = false;
        }

        if (!callbackSuccess){
            Uri uri = Uri.parse(decode(0, 20, 5991) + task.url);
            AdEventHelper.report(DeepLinkLauncher.openUriIntent(task.context, uri), task.wrapper, true);
            DeepLinkLauncher.sendEventLog(task.wrapper, extraObject, 10, 9, uri.toString());
        }

    }

    @Override
    public void onError(Throwable throwable) {
        Uri uri = Uri.parse(decode(20, 40, 2948) + task.url);
        AdEventHelper.report(DeepLinkLauncher.openUriIntent(task.context, uri), task.wrapper, true);
        String message;
        if (null != throwable){
            message = throwable.getMessage();
        } else {
            // A fixed label is used only when the throwable itself is null.
            message = decode(40, 44, 711);
        }
        JsonUtils.putSafely(extraObject, decode(44, 64, 6274), message);
        DeepLinkLauncher.sendEventLog(task.wrapper, extraObject, 11, 9, uri.toString());
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
