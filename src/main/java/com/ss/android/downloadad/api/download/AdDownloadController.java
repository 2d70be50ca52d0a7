/*
 * Holds one ad's download switches for the library to read through DownloadController. Builder
 * creates the controller when the builder itself is created, and each setter writes straight into
 * it, so build() only hands that object back. Switches never set stay false and modes stay 0.
 */
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadController;

/**
 * A DownloadController with fixed values, built with Builder.
 */
public class AdDownloadController implements DownloadController {
    private boolean enableBackDialog;
    /**
     * linkMode and downloadMode are plain ints taken as given; no setter checks their range.
     */
    private int linkMode;
    private int downloadMode;
    private boolean enableShowComplianceDialog;
    private boolean autoDownloadOnCardShow;
    private boolean enableNewActivity;
    private boolean enableAH;
    private boolean enableAM;
    /**
     * Not part of DownloadController, so only code holding an AdDownloadController can read it,
     * through enableOppoAutoDownload().
     */
    private boolean enableOppoAutoDownload;

    @Override
    public boolean isEnableBackDialog() {
        return enableBackDialog;
    }

    @Override
    public int getLinkMode() {
        return linkMode;
    }

    @Override
    public int getDownloadMode() {
        return downloadMode;
    }

    @Override
    public boolean enableShowComplianceDialog() {
        return enableShowComplianceDialog;
    }

    @Override
    public boolean isAutoDownloadOnCardShow() {
        return autoDownloadOnCardShow;
    }

    @Override
    public boolean enableNewActivity() {
        return enableNewActivity;
    }

    @Override
    public boolean enableAH() {
        return enableAH;
    }

    @Override
    public boolean enableAM() {
        return enableAM;
    }

    public boolean enableOppoAutoDownload() {
        return enableOppoAutoDownload;
    }

    public static class Builder {
        /**
         * The one instance this builder fills; a setter called after build() changes the
         * controller already handed out.
         */
        private final AdDownloadController controller = new AdDownloadController();

        public Builder setIsEnableBackDialog(boolean enableBackDialog) {
            controller.enableBackDialog = enableBackDialog;
            return this;
        }

        public Builder setLinkMode(int linkMode) {
            controller.linkMode = linkMode;
            return this;
        }

        public Builder setDownloadMode(int downloadMode) {
            controller.downloadMode = downloadMode;
            return this;
        }

        public Builder setEnableShowComplianceDialog(boolean enable) {
            controller.enableShowComplianceDialog = enable;
            return this;
        }

        public Builder setIsAutoDownloadOnCardShow(boolean autoDownload) {
            controller.autoDownloadOnCardShow = autoDownload;
            return this;
        }

        public Builder setEnableNewActivity(boolean enable) {
            controller.enableNewActivity = enable;
            return this;
        }

        public Builder setEnableAH(boolean enable) {
            controller.enableAH = enable;
            return this;
        }

        public Builder setEnableAM(boolean enable) {
            controller.enableAM = enable;
            return this;
        }

        public Builder setEnableOppoAutoDownload(boolean enable) {
            controller.enableOppoAutoDownload = enable;
            return this;
        }

        /**
         * Returns the same object on every call, so two build() calls give one shared controller
         * rather than two.
         */
        public AdDownloadController build() {
            return controller;
        }
    }
}
