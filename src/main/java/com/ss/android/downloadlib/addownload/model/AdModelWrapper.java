/*
 * Bundles one ad's download model, event config and controller under its ad id and serves them
 * through the AdEventModel reads, mostly by forwarding to the model or the config. AdInfoCache
 * stores these wrappers and fills in adInfo on lookup; an unknown id yields the no-argument form,
 * whose isInvalid() is true.
 */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdEventModel;

import org.json.JSONObject;

import java.util.List;

/**
 * One ad's model, event config and controller under its ad id, plus its AdDownloadInfo once there
 * is one. The AdEventModel reads go to the model, config and controller, so they must only be
 * called on a valid wrapper.
 */
public class AdModelWrapper implements AdEventModel {
    /**
     * The wrapper's key in AdInfoCache; 0 in the empty wrapper.
     */
    public long adId;

    public DownloadModel downloadModel;

    public DownloadEventConfig eventConfig;

    public DownloadController downloadController;

    /**
     * Null until AdInfoCache.getModelWrapper copies in the AdDownloadInfo stored under the same ad
     * id.
     */
    public AdDownloadInfo adInfo;

    /**
     * An empty, invalid wrapper, handed out for an unknown id.
     */
    public AdModelWrapper() {
    }

    /**
     * Gives a valid wrapper only when model and config are non-null; the controller may be null.
     */
    public AdModelWrapper(long adId, DownloadModel model, DownloadEventConfig config, DownloadController controller) {
        this.adId = adId;
        this.downloadModel = model;
        this.eventConfig = config;
        this.downloadController = controller;
    }

    /**
     * The controller is not checked: a wrapper with a model and a config but no controller counts
     * as valid, yet isInterceptable and isEnabled need one.
     */
    public boolean isInvalid() {
        return downloadModel == null || eventConfig == null;
    }

    /**
     * Reads on the model or the config throw a NullPointerException on an invalid wrapper, so
     * check isInvalid first.
     */
    public Integer getModelType() {
        return downloadModel.getModelType();
    }

    public String getAppName() {
        return downloadModel.getName();
    }

    public int getSourceType() {
        return eventConfig.getDownloadScene();
    }

    /**
     * The JSON and list reads here return null, so a wrapper gives no open, track, report or
     * extra-alt data.
     */
    @Override
    public JSONObject getOpenJson() {
        return null;
    }

    @Override
    public List<String> getTrackKeys() {
        return null;
    }

    /**
     * Always 0 here, not the download id that AdInfoCache keys AdDownloadInfos by.
     */
    @Override
    public int getModelFlag() {
        return 0;
    }

    @Override
    public Object getRawData() {
        return null;
    }

    @Override
    public DownloadController getDownloadController() {
        return downloadController;
    }

    @Override
    public int getDefaultValue() {
        return -1;
    }

    @Override
    public long getExtraValue() {
        return downloadModel.getExtraValue();
    }

    @Override
    public String getClickButtonTag() {
        return eventConfig.getClickButtonTag();
    }

    @Override
    public JSONObject getExtraJsonAlt() {
        return null;
    }

    @Override
    public boolean isEnableV3Event() {
        return eventConfig.isEnableV3Event();
    }

    @Override
    public JSONObject getReportJson() {
        return null;
    }

    @Override
    public JSONObject getExtra() {
        return downloadModel.getExtra();
    }

    @Override
    public boolean isEnableNewActivity() {
        // Unlike isInterceptable and isEnabled, a missing controller gives false instead of
        // throwing.
        return downloadController != null && downloadController.enableNewActivity();
    }

    @Override
    public String getRefer() {
        return eventConfig.getRefer();
    }

    @Override
    public DownloadEventConfig toEventConfig() {
        return eventConfig;
    }

    @Override
    public DownloadModel getDownloadModel() {
        return downloadModel;
    }

    @Override
    public int getFunnelType() {
        return downloadModel.getFunnelType();
    }

    @Override
    public String getPackageName() {
        return downloadModel.getPackageName();
    }

    @Override
    public String getLogExtra() {
        return downloadModel.getLogExtra();
    }

    @Override
    public long getAdId() {
        return adId;
    }

    @Override
    public String getOpenUrl() {
        // Null when the model has no deep link.
        return downloadModel.getDeepLink() == null ? null : downloadModel.getDeepLink().getOpenUrl();
    }

    @Override
    public boolean isAd() {
        return downloadModel.isAd();
    }

    @Override
    public String getDownloadUrl() {
        return downloadModel.getDownloadUrl();
    }

    @Override
    public boolean isAutoInstallAllowed() {
        return downloadModel.isAutoInstall();
    }

    @Override
    public boolean isInterceptable() {
        return downloadController.enableAH();
    }

    @Override
    public boolean isEnabled() {
        return downloadController.enableAM();
    }
}
