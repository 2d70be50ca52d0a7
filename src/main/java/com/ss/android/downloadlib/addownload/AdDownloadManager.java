/*
 * Each registration lives in one static field: a setter replaces the stored value, the matching
 * getter returns it, and nothing is merged, so the last call wins. Settings and app info start as
 * empty objects instead of null, and foreground tracking begins only once setContext has run.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.download.api.config.Crypto;
import com.ss.android.download.api.config.DownloadConfig;
import com.ss.android.download.api.config.DownloadDispatcher;
import com.ss.android.download.api.config.DownloadInterceptor;
import com.ss.android.download.api.config.DownloadMonitor;
import com.ss.android.download.api.config.EventLogger;
import com.ss.android.download.api.config.InstallCheckPolicy;
import com.ss.android.download.api.config.Monitor;
import com.ss.android.download.api.config.NetworkClient;
import com.ss.android.download.api.model.AppInfo;
import com.ss.android.socialbase.downloader.common.AppStatusManager;

import org.json.JSONObject;

/**
 * Holds what the library's caller registers: the context, the ad settings and the platform
 * services. A service nobody registered is null.
 */
public class AdDownloadManager {
    /**
     * Null until setContext runs; afterwards it holds the application context, not the caller's
     * own activity or service object.
     */
    private static Context context;
    /**
     * Starts as an empty object, and setSettings never stores null, so getSettings always returns
     * a JSONObject.
     */
    private static JSONObject settings = new JSONObject();
    /**
     * Starts as an empty AppInfo, but setAppInfo stores its argument as given, so passing null
     * makes getAppInfo return null.
     */
    private static AppInfo appInfo = new AppInfo();
    private static EventLogger eventLogger;
    private static NetworkClient networkClient;
    private static Monitor monitor;
    private static DownloadMonitor downloadMonitor;
    private static DownloadDispatcher downloadDispatcher;
    private static DownloadConfig downloadConfig;
    private static Crypto crypto;
    private static InstallCheckPolicy installCheckPolicy;
    private static DownloadInterceptor downloadInterceptor;

    /**
     * No instances: every member is static.
     */
    private AdDownloadManager() {
    }

    /**
     * Keeps the application context and starts the foreground tracking on it.
     */
    public static void setContext(Context ctx) {
        // Passing null throws here before anything is stored; keeping the application context
        // means the reference is not tied to a shorter-lived component.
        context = ctx.getApplicationContext();
        // Runs after the field is set, so the tracker receives the same application context that
        // getContext returns.
        AppStatusManager.getInstance().init(context);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * A null argument restores the empty settings, so every lookup gives its default.
     */
    public static void setSettings(JSONObject json) {
        // Replaces rather than merges: keys from an earlier settings object are gone after this
        // call.
        settings = json == null ? new JSONObject() : json;
    }

    public static JSONObject getSettings() {
        return settings;
    }

    public static void setAppInfo(AppInfo info) {
        appInfo = info;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static void setEventLogger(EventLogger logger) {
        eventLogger = logger;
    }

    public static EventLogger getEventLogger() {
        return eventLogger;
    }

    public static void setNetworkClient(NetworkClient client) {
        networkClient = client;
    }

    public static NetworkClient getNetworkClient() {
        return networkClient;
    }

    public static void setMonitor(Monitor m) {
        monitor = m;
    }

    public static Monitor getMonitor() {
        return monitor;
    }

    public static void setDownloadMonitor(DownloadMonitor m) {
        downloadMonitor = m;
    }

    public static DownloadMonitor getDownloadMonitor() {
        return downloadMonitor;
    }

    public static void setDownloadDispatcher(DownloadDispatcher dispatcher) {
        downloadDispatcher = dispatcher;
    }

    public static DownloadDispatcher getDownloadDispatcher() {
        return downloadDispatcher;
    }

    public static void setDownloadConfig(DownloadConfig config) {
        downloadConfig = config;
    }

    public static DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public static void setCrypto(Crypto c) {
        crypto = c;
    }

    public static Crypto getCrypto() {
        return crypto;
    }

    public static void setInstallCheckPolicy(InstallCheckPolicy policy) {
        installCheckPolicy = policy;
    }

    public static InstallCheckPolicy getInstallCheckPolicy() {
        return installCheckPolicy;
    }

    public static void setDownloadInterceptor(DownloadInterceptor interceptor) {
        downloadInterceptor = interceptor;
    }

    public static DownloadInterceptor getDownloadInterceptor() {
        return downloadInterceptor;
    }
}
