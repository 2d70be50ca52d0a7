// Stand-in for the ad platform's delegate activity (its dialogs and open routes): each static
// starter only records its name and arguments in CALLS; nothing is shown or started.
package com.ss.android.downloadlib.activity;

import android.app.Activity;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdEventModel;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TTDelegateActivity extends Activity {
    public static final List<Object[]> CALLS = new CopyOnWriteArrayList<>();

    private static void record(Object... call) {
        CALLS.add(call);
    }

    public static void launch(long id) {
        record("launch", id);
    }

    public static void openWithSource(String url, long id, String source) {
        record("openWithSource", url, id, source);
    }

    public static void openDirect(String url, long id) {
        record("openDirect", url, id);
    }

    public static void openWithTarget(String url, long id, String target) {
        record("openWithTarget", url, id, target);
    }

    public static void openWithParams(String url, long id, String source, JSONObject extra) {
        record("openWithParams", url, id, source, extra);
    }

    public static void openScheme(String url, AdEventModel model) {
        record("openScheme", url, model);
    }

    public static void openPackage(String url, AdEventModel model) {
        record("openPackage", url, model);
    }

    public static void showSizeDialog(AdDownloadInfo info, String msg, String positive, String negative, String extra) {
        record("showSizeDialog", info, msg, positive, negative, extra);
    }

    public static void showProgressDialog(AdDownloadInfo info, String msg, String positive, String negative, String extra) {
        record("showProgressDialog", info, msg, positive, negative, extra);
    }

    public static void showPromptDialog(AdDownloadInfo info, String title, String positive, String negative) {
        record("showPromptDialog", info, title, positive, negative);
    }

    public static void showDialog(AdDownloadInfo info, String msg, String positive, String negative) {
        record("showDialog", info, msg, positive, negative);
    }
}
