/*
 * Holds the event tags and labels of one ad's download for the library to read through
 * DownloadEventConfig. Builder makes the config as soon as it is created, and each setter writes
 * one field into it directly, so build() returns that same object. Any tag or label left unset
 * reads as null, the two switches as false and the scene as 0.
 */
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadEventConfig;

/**
 * A DownloadEventConfig with fixed values, built with Builder.
 */
public class AdDownloadEventConfig implements DownloadEventConfig {
    /**
     * clickButtonTag and clickItemTag are separate tags; each getter returns only its own field,
     * with no fallback from one to the other.
     */
    private String clickButtonTag;
    private String refer;
    /**
     * enableV3Event and enableClickEvent are false unless their setters pass true.
     */
    private boolean enableV3Event;
    private boolean enableClickEvent;
    private String clickItemTag;
    private String clickLabel;
    /**
     * The label fields are kept apart per action (storage denied, start, pause, continue,
     * install), and each is set only by its own setter.
     */
    private String storageDenyLabel;
    private String clickStartLabel;
    private String clickPauseLabel;
    private String clickContinueLabel;
    private String clickInstallLabel;
    /**
     * Stored as given; no setter limits its range.
     */
    private int downloadScene;

    @Override
    public String getClickButtonTag() {
        return clickButtonTag;
    }

    @Override
    public String getRefer() {
        return refer;
    }

    @Override
    public boolean isEnableV3Event() {
        return enableV3Event;
    }

    @Override
    public boolean isEnableClickEvent() {
        return enableClickEvent;
    }

    @Override
    public String getClickItemTag() {
        return clickItemTag;
    }

    @Override
    public String getClickLabel() {
        return clickLabel;
    }

    @Override
    public String getStorageDenyLabel() {
        return storageDenyLabel;
    }

    @Override
    public String getClickStartLabel() {
        return clickStartLabel;
    }

    @Override
    public String getClickPauseLabel() {
        return clickPauseLabel;
    }

    @Override
    public String getClickContinueLabel() {
        return clickContinueLabel;
    }

    @Override
    public String getClickInstallLabel() {
        return clickInstallLabel;
    }

    @Override
    public int getDownloadScene() {
        return downloadScene;
    }

    public static class Builder {
        /**
         * The single config this builder fills; setters called after build() change the config
         * already handed out.
         */
        private final AdDownloadEventConfig config = new AdDownloadEventConfig();

        public Builder setClickButtonTag(String tag) {
            config.clickButtonTag = tag;
            return this;
        }

        public Builder setRefer(String refer) {
            config.refer = refer;
            return this;
        }

        public Builder setIsEnableV3Event(boolean enable) {
            config.enableV3Event = enable;
            return this;
        }

        public Builder setIsEnableClickEvent(boolean enable) {
            config.enableClickEvent = enable;
            return this;
        }

        public Builder setClickItemTag(String tag) {
            config.clickItemTag = tag;
            return this;
        }

        public Builder setClickLabel(String label) {
            config.clickLabel = label;
            return this;
        }

        public Builder setStorageDenyLabel(String label) {
            config.storageDenyLabel = label;
            return this;
        }

        public Builder setClickStartLabel(String label) {
            config.clickStartLabel = label;
            return this;
        }

        public Builder setClickPauseLabel(String label) {
            config.clickPauseLabel = label;
            return this;
        }

        public Builder setClickContinueLabel(String label) {
            config.clickContinueLabel = label;
            return this;
        }

        public Builder setClickInstallLabel(String label) {
            config.clickInstallLabel = label;
            return this;
        }

        public Builder setDownloadScene(int scene) {
            config.downloadScene = scene;
            return this;
        }

        /**
         * Hands back the same instance each time, so configs from one builder are never
         * independent copies.
         */
        public AdDownloadEventConfig build() {
            return config;
        }
    }
}
