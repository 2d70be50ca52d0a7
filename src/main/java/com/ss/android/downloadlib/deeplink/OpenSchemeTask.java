package com.ss.android.downloadlib.deeplink;

import android.content.Context;

import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.socialbase.appdownloader.util.StringCodec;

import org.json.JSONObject;

/**
 * Posts the url in an encrypted JSON body to a configured endpoint, and OpenSchemeCallback hands
 * the reply to sendOpenWithJson. Nothing here is caught, so an exception during building or
 * encryption leaves run on the executor thread.
 */
final class OpenSchemeTask implements Runnable {
    private static short[] encodedStrings = {-23323, -24801, -22174, -20331, -20142, -22330, -22313, -22313, -22325,
            -22322, -22332, -22330, -22317, -22322, -22328, -22327, -22392, -22328, -22332, -22317, -22334, -22317,
            -22390, -22316, -22317, -22315, -22334, -22330, -22326, -22372, -22317, -22317, -22390, -22333, -22330,
            -22317, -22330, -22374, -22330};

    final String url;
    final Context context;
    final AdModelWrapper wrapper;

    OpenSchemeTask(String url, Context context, AdModelWrapper wrapper) {
        this.url = url;
        this.context = context;
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        JSONObject settings = AdDownloadManager.getSettings();
        String key = settings.optString(decode(0, 1, -23402));
        JSONObject extra = new JSONObject();
        String requestUrl = StringCodec.decode(settings.optString(decode(1, 2, -24729)), key);
        JSONObject body = new JSONObject();
        // The body holds two fields: a fixed value and the url.
        JsonUtils.putSafely(body, decode(2, 3, -22250), decode(3, 4, -20253));
        JsonUtils.putSafely(body, decode(4, 5, -20190), url);

        // getBytes() uses the platform default charset, UTF-8 on Android. The length is passed to
        // encrypt separately.
        byte[] data = body.toString().getBytes();
        data = AdDownloadManager
                .getCrypto()
                .encrypt(data, data.length);

        AdDownloadManager
                .getNetworkClient()
                .post(requestUrl
                        , data
                        , decode(5, 39, -22361), 0, new OpenSchemeCallback(this, extra));
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
