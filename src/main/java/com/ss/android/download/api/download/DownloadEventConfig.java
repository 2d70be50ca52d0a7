package com.ss.android.download.api.download;

/**
 * The event tags and labels of one ad's download events, handed in by the library's caller.
 */
public interface DownloadEventConfig {
    String getClickButtonTag();

    String getRefer();

    boolean isEnableV3Event();

    boolean isEnableClickEvent();

    String getClickItemTag();

    String getClickLabel();

    String getStorageDenyLabel();

    String getClickStartLabel();

    String getClickPauseLabel();

    String getClickContinueLabel();

    String getClickInstallLabel();

    int getDownloadScene();
}
