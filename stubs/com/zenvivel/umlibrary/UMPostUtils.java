// Stand-in for the analytics SDK wrapper: no analytics here. Each event is written to the log,
// and onKillProcess asks Android to end the process, as the real wrapper does.
package com.zenvivel.umlibrary;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.util.Map;

public class UMPostUtils {
    private static final String TAG = "UMPostUtils";

    public static void preInit(Context context, String appKey, String channel) {
        Log.i(TAG, "preInit channel=" + channel);
    }

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void setDebugLog(boolean debug) {
        Log.i(TAG, "setDebugLog " + debug);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEventMap(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "event " + eventId + " " + map);
    }

    public static void onFragmentResume(Context context, String name) {
        Log.i(TAG, "fragment resume " + name);
    }

    public static void onFragmentPause(Context context, String name) {
        Log.i(TAG, "fragment pause " + name);
    }

    public static void onActivityResume(Context context) {
        Log.i(TAG, "activity resume " + context.getClass().getSimpleName());
    }

    public static void onActivityPause(Context context) {
        Log.i(TAG, "activity pause " + context.getClass().getSimpleName());
    }

    public static void submitPolicyGrant(Context context, boolean granted) {
        Log.i(TAG, "policy grant " + granted);
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "kill process");
        Process.killProcess(Process.myPid());
    }
}
