/*
 * Holds one ad's download data for the library to read through DownloadModel. Builder creates the
 * model up front, and each setter writes one field into it, so build() returns that same object.
 * setFunnelType is the only public way to change a field once the model is out. Unset strings and
 * objects read as null, numbers as 0 and flags as false.
 */
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DeepLink;

import org.json.JSONObject;

/**
 * A DownloadModel with values set through Builder; only the funnel type changes afterwards.
 */
public class AdDownloadModel implements DownloadModel {
    /**
     * Returned by getId; set through Builder.setAdId.
     */
    private long adId;
    private long extraValue;
    private String logExtra;
    private String packageName;
    /**
     * Held as the same object passed to setExtra, so later edits to that JSONObject show through
     * getExtra.
     */
    private JSONObject extra;
    private boolean isAd;
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private int modelType;
    private String mimeType;
    /**
     * getName returns this field, so the name set through setAppName is what DownloadModel callers
     * see as the model's name.
     */
    private String appName;
    private String appIcon;
    /**
     * Not part of DownloadModel; only code holding an AdDownloadModel can read it, through
     * getTaskKey.
     */
    private String taskKey;
    private DeepLink deepLink;
    private Object quickAppModel;
    private int funnelType;
    /**
     * Read through isAutoInstall; false unless setIsAutoInstall(true) was called.
     */
    private boolean autoInstall;

    @Override
    public long getId() {
        return adId;
    }

    @Override
    public long getExtraValue() {
        return extraValue;
    }

    @Override
    public String getLogExtra() {
        return logExtra;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public JSONObject getExtra() {
        return extra;
    }

    @Override
    public boolean isAd() {
        return isAd;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public DeepLink getDeepLink() {
        return deepLink;
    }

    @Override
    public int getModelType() {
        return modelType;
    }

    @Override
    public String getName() {
        return appName;
    }

    @Override
    public String getAppIcon() {
        return appIcon;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Returns false whatever the builder was given; no field or setter feeds this answer.
     */
    @Override
    public boolean shouldDownloadWithPatchApply() {
        return false;
    }

    @Override
    public Object getQuickAppModel() {
        return quickAppModel;
    }

    @Override
    public int getFunnelType() {
        return funnelType;
    }

    @Override
    public boolean isAutoInstall() {
        return autoInstall;
    }

    public String getTaskKey() {
        return taskKey;
    }

    /**
     * Replaces the funnel type on the built model itself, so every holder of this object sees the
     * new value.
     */
    public void setFunnelType(int funnelType) {
        this.funnelType = funnelType;
    }

    public static class Builder {
        /**
         * The one model this builder fills; setters called after build() also change the model
         * already handed out.
         */
        private final AdDownloadModel model = new AdDownloadModel();

        public Builder setAdId(long adId) {
            model.adId = adId;
            return this;
        }

        public Builder setExtraValue(long extraValue) {
            model.extraValue = extraValue;
            return this;
        }

        public Builder setLogExtra(String logExtra) {
            model.logExtra = logExtra;
            return this;
        }

        public Builder setPackageName(String packageName) {
            model.packageName = packageName;
            return this;
        }

        public Builder setExtra(JSONObject extra) {
            model.extra = extra;
            return this;
        }

        public Builder setIsAd(boolean isAd) {
            model.isAd = isAd;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            model.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            model.versionName = versionName;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            model.downloadUrl = downloadUrl;
            return this;
        }

        public Builder setModelType(int modelType) {
            model.modelType = modelType;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            model.mimeType = mimeType;
            return this;
        }

        public Builder setAppName(String appName) {
            model.appName = appName;
            return this;
        }

        public Builder setAppIcon(String appIcon) {
            model.appIcon = appIcon;
            return this;
        }

        public Builder setTaskKey(String taskKey) {
            model.taskKey = taskKey;
            return this;
        }

        public Builder setDeepLink(DeepLink deepLink) {
            model.deepLink = deepLink;
            return this;
        }

        public Builder setQuickAppModel(Object quickAppModel) {
            model.quickAppModel = quickAppModel;
            return this;
        }

        /**
         * Sets the starting funnel type; afterwards setFunnelType on the model changes it.
         */
        public Builder setFunnelType(int funnelType) {
            model.funnelType = funnelType;
            return this;
        }

        public Builder setIsAutoInstall(boolean autoInstall) {
            model.autoInstall = autoInstall;
            return this;
        }

        /**
         * Returns the same instance on every call rather than a copy.
         */
        public AdDownloadModel build() {
            return model;
        }
    }
}
