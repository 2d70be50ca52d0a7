package com.ss.android.downloadlib.deeplink;

import android.content.Context;
import android.net.Uri;

import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.socialbase.appdownloader.util.StringCodec;

import org.json.JSONObject;

/**
 * Builds a lookup URL from the configured host, path and query name, with url as the query value,
 * and sends it through the network client. OpenUrlCallback handles the reply. Only build or send
 * failures are caught here; they log results 4, action 9.
 */
final class OpenUrlTask implements Runnable {
    private static short[] encodedStrings = {-19341, -21942, -21921, -23769, -23747, -23897, -23876, -23403, -23415,
            -23415, -23411, -23410, -17319, -17317, -17334, -20810, -20806, -20823, -20816, -20802, -20817, -20767,
            -20748, -20748, -20801, -20802, -20817, -20806, -20814, -20809, -20824, -20764, -20814, -20801, -20762};

    final String url;
    final Context context;
    final AdModelWrapper wrapper;

    OpenUrlTask(String url, Context context, AdModelWrapper wrapper) {
        this.url = url;
        this.context = context;
        this.wrapper = wrapper;
    }


    @Override
    public void run() {
        JSONObject settings = AdDownloadManager.getSettings();
        JSONObject extraObject = new JSONObject();
        try {
            String key = settings.optString(decode(0, 1, -19456));
            String host = StringCodec.decode(settings.optString(decode(1, 3, -21976)), key);
            String path = StringCodec.decode(settings.optString(decode(3, 5, -23739)), key);
            String query = StringCodec.decode(settings.optString(decode(5, 7, -23867)), key);
            // Uri.Builder encodes the path and query value, so url may hold reserved characters.
            String externalUrl = new Uri.Builder()
                    .scheme(decode(7, 12, -23299))
                    .authority(host)
                    .appendPath(path)
                    .appendQueryParameter(query, url)
                    .build().toString();


            // The callback keeps this task and the same extras object, so its events add to that
            // object.
            AdDownloadManager
                    .getNetworkClient()
                    .request(decode(12, 15, -17378), externalUrl, null, new OpenUrlCallback(this, extraObject));
        } catch (Exception e) {
            e.printStackTrace();
            DeepLinkLauncher.sendEventLog(wrapper, extraObject
                    , 4, 9, decode(15, 35, -20773) + url);
        }
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
