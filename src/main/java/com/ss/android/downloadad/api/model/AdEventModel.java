/*
 * Declares the accessors through which library code reads one ad: its ids, package, urls and log
 * data, its DownloadModel, DownloadController and event config, report and extra JSON, and flags
 * for v3 events, auto install, interception and enabled state.
 */
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

import org.json.JSONObject;

import java.util.List;

/**
 * The read-only view of one ad that events, settings and checks are built from.
 */
public interface AdEventModel {
    JSONObject getOpenJson();

    List<String> getTrackKeys();

    int getModelFlag();

    Object getRawData();

    DownloadController getDownloadController();

    int getDefaultValue();

    long getExtraValue();

    String getClickButtonTag();

    JSONObject getExtraJsonAlt();

    boolean isEnableV3Event();

    JSONObject getReportJson();

    JSONObject getExtra();

    boolean isEnableNewActivity();

    String getRefer();

    /**
     * Gives the ad's tags and labels in DownloadEventConfig form, the interface
     * AdDownloadEventConfig implements.
     */
    DownloadEventConfig toEventConfig();

    DownloadModel getDownloadModel();

    int getFunnelType();

    String getPackageName();

    String getLogExtra();

    long getAdId();

    String getOpenUrl();

    boolean isAd();

    String getDownloadUrl();

    boolean isAutoInstallAllowed();

    boolean isInterceptable();

    boolean isEnabled();
}
