/*
 * Declares what the library reads from one ad's download: ids and log data, package and version,
 * download url, deep link, display name, icon and mime type, funnel type and flags;
 * AdDownloadModel implements it.
 */
package com.ss.android.download.api.download;

import com.ss.android.download.api.model.DeepLink;

import org.json.JSONObject;

/**
 * One ad's download model, handed in by the library's caller.
 */
public interface DownloadModel {
    long getId();

    long getExtraValue();

    String getLogExtra();

    String getPackageName();

    JSONObject getExtra();

    boolean isAd();

    int getVersionCode();

    String getVersionName();

    String getDownloadUrl();

    DeepLink getDeepLink();

    int getModelType();

    String getName();

    String getAppIcon();

    String getMimeType();

    boolean shouldDownloadWithPatchApply();

    Object getQuickAppModel();

    int getFunnelType();

    boolean isAutoInstall();
}
