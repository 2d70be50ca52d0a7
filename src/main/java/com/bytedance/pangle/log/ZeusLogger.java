package com.bytedance.pangle.log;

import android.util.Log;

/*
    插件框架日志，写入 android.util.Log
 */
public final class ZeusLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void errReport(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errReport(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
