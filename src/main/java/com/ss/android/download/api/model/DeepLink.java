/*
 * Holds an ad's open url and web url, fixed at construction; DownloadModel.getDeepLink hands it to
 * the library.
 */
package com.ss.android.download.api.model;

/**
 * The urls an ad opens instead of downloading.
 */
public class DeepLink {
    private final String openUrl;

    private final String webUrl;

    public DeepLink(String openUrl, String webUrl, String backupUrl) {
        this.openUrl = openUrl;
        this.webUrl = webUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
