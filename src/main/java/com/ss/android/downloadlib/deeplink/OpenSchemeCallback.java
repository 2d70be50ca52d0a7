package com.ss.android.downloadlib.deeplink;

import android.net.Uri;

import com.ss.android.download.api.config.ResponseListener;
import com.ss.android.downloadlib.control.AdEventHelper;

import org.json.JSONObject;

/**
 * Relays the OpenSchemeTask reply. A response goes to sendOpenWithJson, which parses it and picks
 * the fallback. An error falls back to a view intent and logs results 7, action 5 with the error
 * message.
 */
class OpenSchemeCallback implements ResponseListener {
    private static short[] encodedStrings = {720, 732, 719, 726, 728, 713, 647, 658, 658, 729, 728, 713, 732, 724,
            721, 718, 642, 724, 729, 640, 6047, 6020, 6045, 6045, 9734, 9734, 9750, 9757, 9733, 9756, 9758, 9757, 9747,
            9750, 9751, 9728, 9773, 9759, 9751, 9729, 9729, 9747, 9749, 9751};

    final OpenSchemeTask task;
    final JSONObject extraObject;

    OpenSchemeCallback(OpenSchemeTask task, JSONObject extraObject) {
        this.task = task;
        this.extraObject = extraObject;
    }

    @Override
    public void onResponse(String data) {
        DeepLinkLauncher.sendOpenWithJson(task.context, task.url, data, task.wrapper, extraObject);
    }

    @Override
    public void onError(Throwable throwable) {
        Uri uri = Uri.parse(decode(0, 20, 701) + task.url);
        AdEventHelper.report(DeepLinkLauncher.openUriIntent(task.context, uri), task.wrapper, true);
        String message;
        if (null != throwable){
            message = throwable.getMessage();
        } else {
            // A fixed label is used only when the throwable itself is null.
            message = decode(20, 24, 6129);
        }
        JsonUtils.putSafely(extraObject, decode(24, 44, 9842), message);
        DeepLinkLauncher.sendEventLog(task.wrapper, extraObject, 7, 5, uri.toString());
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
