/*
 * Turns download and click activity for ads into AdEvent records and passes them to the host's
 * event logger. Every public entry point ends in submitEvent. Callers supply either an ad id,
 * which is looked up in AdInfoCache as an AdDownloadInfo or an AdModelWrapper, or a model
 * directly. submitEvent fills defaults for tag, ext value and event source, and merges
 * buildEventJson's device and model fields with the caller's extra JSON. dispatchEvent then routes
 * the event to the v3 or the plain logger callback. reportDownloadStatus records error code,
 * message and retry count on the AdDownloadInfo, and reportDownloadEvent later reads them back.
 */
package com.ss.android.downloadlib.db;

import android.os.Build;

import androidx.annotation.NonNull;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.AdEvent;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdEventModel;
import com.ss.android.downloadlib.AdLogHelper;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdEventDispatcher;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.deeplink.EventJsonBuilder;
import com.ss.android.downloadlib.deeplink.JsonUtils;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.socialbase.appdownloader.helper.AppStateHelper;
import com.ss.android.socialbase.appdownloader.util.RomUtils;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the singleton, so all calls share one instance, and any per-download state
 * lives in the cached AdDownloadInfo objects.
 */
@SuppressWarnings("all")
public class AdEventReporter {

    private AdEventReporter() {
    }

    /**
     * Calling this loads SingletonHolder, so the JVM creates INSTANCE once, on the first call, and
     * not when AdEventReporter itself is loaded.
     */
    public static AdEventReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        @SuppressWarnings("StaticFieldLeak")
        private static AdEventReporter INSTANCE = new AdEventReporter();
    }

    /**
     * Same as reportDownloadAction with no DownloadInfo, so the per-action download fields are
     * built from null.
     */
    public void reportClick(long id, int clickAction) {
        reportDownloadAction(id, clickAction, null);
    }

    /**
     * Reports a click on an ad's item (clickAction 1) or on its button (any other value), using
     * the config's matching tag.
     */
    public void reportButtonClick(long id, int clickAction) {
        AdModelWrapper modelWrapper = AdInfoCache.getInstance().getModelWrapper(id);
        // An invalid wrapper is logged and nothing is sent; a disabled click event also returns
        // silently on the next check.
        if (modelWrapper.isInvalid()) {
            AdLogger.getInstance().logError(obfuscatedString(147, 179, 3931));
            return;
        }
        DownloadEventConfig eventConfig = modelWrapper.eventConfig;
        if (!eventConfig.isEnableClickEvent()) {
            return;
        }
        String tag = clickAction == 1 ? eventConfig.getClickItemTag() : eventConfig.getClickButtonTag();
        // The configured click label wins; if it is empty, a fixed default from encodedStrings is
        // used.
        String label = JsonUtils.firstNonEmpty(new String[]{
                eventConfig.getClickLabel(),
                obfuscatedString(179, 184, 9522)
        });
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt(obfuscatedString(184, 203, 7539), clickAction);
            // Flags use 1 for true and 2 for false: foreground app gives 1, background gives 2;
            // the next line does the same for network connectivity.
            extra.putOpt(obfuscatedString(203, 226, 4634), AppStateHelper.isForeground() ? 1 : 2);
            extra.putOpt(obfuscatedString(226, 243, 8110), DownloadUtils.isNetworkConnected(AdDownloadManager.getContext()) ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLabelEvent(tag, label, extra, modelWrapper);
        // This slice uses the same range and key as the fallback above, so it yields the same
        // string. A record is saved only when the label equals that default, for example when no
        // click label is configured, and a download model is present.
        if (obfuscatedString(179, 184, 9522).equals(label) && modelWrapper.downloadModel != null) {
            DownloadRecordStore.getInstance().saveRecord(id, modelWrapper.downloadModel.getLogExtra());
        }
    }

    /**
     * Reports a download failure or retry for an ad download and stores the error on its
     * AdDownloadInfo so that reportDownloadEvent can report it later.
     */
    public void reportDownloadStatus(DownloadInfo downloadInfo, BaseException e) {
        if (downloadInfo == null) {
            return;
        }
        AdDownloadInfo adDownloadInfo = AdInfoCache.getInstance().getNativeModel(downloadInfo);
        if (adDownloadInfo == null) {
            AdLogger.getInstance().logError(obfuscatedString(801, 841, 6781));
            return;
        }
        // Once the info's started flag is set, nothing more is reported here.
        if (adDownloadInfo.started.get()) return;
        JSONObject status = new JSONObject();
        try {
            EventJsonBuilder.putBasicDownloadInfo(downloadInfo, status);
            AdLogHelper.putDownloadInfo(status, downloadInfo);
            if (e != null) {
                status.putOpt(obfuscatedString(841, 852, 5503), e.getErrorCode());
                status.putOpt(obfuscatedString(852, 860, 5975), e.getErrorMessage());
                // Storing the error code as the download status is what reportDownloadEvent reads
                // back through getDownloadStatus.
                adDownloadInfo.setDownloadStatus(e.getErrorCode());
                adDownloadInfo.setFailMessage(e.getErrorMessage());
            }
            // The retry count goes up on every call that gets this far, so the first report writes
            // 1, the second 2, and so on.
            adDownloadInfo.setRetryCount(adDownloadInfo.getRetryCount() + 1);
            status.put(obfuscatedString(860, 881, 7665), adDownloadInfo.getRetryCount());
            // Progress is a fraction: curBytes 50 of totalBytes 200 writes 0.25. An unknown or
            // zero total is skipped, because dividing by it would give Infinity or NaN.
            if (downloadInfo.getTotalBytes() > 0) {
                status.put(obfuscatedString(881, 897, 6311), (double) downloadInfo.getCurBytes() / downloadInfo.getTotalBytes());
            }
            status.put(obfuscatedString(897, 929, 9011), adDownloadInfo.finished.get() ? 1 : 2);
            EventJsonBuilder.putAdInfo(adDownloadInfo, status);
            status.put(obfuscatedString(929, 947, 8117), adDownloadInfo.isAutoInstallAllowed() ? 1 : 2);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Sends with the info's own click button tag, then passes the same info to
        // AdEventDispatcher.
        sendLabelEvent(adDownloadInfo.getClickButtonTag(), obfuscatedString(947, 962, 7038), status, adDownloadInfo);
        AdEventDispatcher.getInstance().dispatch(adDownloadInfo);
    }

    /**
     * Maps clickAction to an event label and extra fields: 1 uses the storage-deny label, 2 click
     * start, 3 pause, 4 continue, 5 install. Any other value leaves eventLabel null, and the event
     * is still submitted without a label.
     */
    public void reportDownloadAction(long id, int clickAction, DownloadInfo downloadInfo) {
        AdModelWrapper modelWrapper = AdInfoCache.getInstance().getModelWrapper(id);
        if (modelWrapper.isInvalid()) {
            AdLogger.getInstance().logError(obfuscatedString(243, 270, 2021));
            return;
        }

        JSONObject extra = new JSONObject();
        // Every action carries the wrapper's model type, whatever clickAction is.
        JsonUtils.putSafely(extra, obfuscatedString(270, 284, 2758), modelWrapper.getModelType());

        String eventLabel = null;
        switch (clickAction) {
            case 1:
                eventLabel = JsonUtils.firstNonEmpty(new String[]{
                        modelWrapper.eventConfig.getStorageDenyLabel(),
                        obfuscatedString(333, 345, 6502)
                });
                break;
            case 2:
                eventLabel = JsonUtils.firstNonEmpty(new String[]{
                        modelWrapper.eventConfig.getClickStartLabel(),
                        obfuscatedString(322, 333, 6476)
                });
                EventJsonBuilder.putDownloadEvent(downloadInfo, extra);
                break;
            case 3:
                eventLabel = JsonUtils.firstNonEmpty(new String[]{
                        modelWrapper.eventConfig.getClickPauseLabel(),
                        obfuscatedString(311, 322, 5827)
                });
                EventJsonBuilder.putDownloadStats(downloadInfo, extra);
                break;
            case 4:
                eventLabel = JsonUtils.firstNonEmpty(new String[]{
                        modelWrapper.eventConfig.getClickContinueLabel(),
                        obfuscatedString(297, 311, 4957)
                });
                EventJsonBuilder.putBasicDownloadInfo(downloadInfo, extra);
                break;
            case 5:
                // Install details are added only when a DownloadInfo exists, and any Throwable
                // while gathering them is swallowed so the install click is still reported.
                if (downloadInfo != null) {
                    try {
                        EventJsonBuilder.putDownloadSettings(extra, downloadInfo.getId());
                        AdLogHelper.putInstallInfo(extra, downloadInfo);
                    } catch (Throwable ignored) {
                    }
                }
                eventLabel = JsonUtils.firstNonEmpty(new String[]{
                        modelWrapper.eventConfig.getClickInstallLabel(),
                        obfuscatedString(284, 297, 9077)
                });
                break;
        }
        // Unlike sendLabelEvent, this passes eventSource 1, so submitEvent keeps 1 instead of its
        // default of 2.
        submitEvent(null, eventLabel, extra, 0, 1, modelWrapper);
    }

    /**
     * Sends eventTag as the label; the tag is left null so submitEvent falls back to the model's
     * click button tag.
     */
    public void sendEvent(String eventTag, AdEventModel model) {
        sendEventLabel(null, eventTag, model);
    }

    public void sendEventNoObject(String label, AdEventModel model) {
        sendEventWithObject(label, null, model);
    }

    public void sendEventWithExtra(String eventTag, JSONObject extra, AdEventModel model) {
        sendLabelEvent(null, eventTag, extra, model);
    }

    /**
     * The caller's eventLabel does not become the event label. It is stored as a field in a new
     * JSON object, and that object is merged with the caller's extra. The event goes out under a
     * fixed tag and a fixed label from encodedStrings.
     */
    public void sendEventWithObject(String eventLabel, JSONObject extra, AdEventModel model) {
        JSONObject extras = new JSONObject();
        JsonUtils.putSafely(extras, obfuscatedString(748, 759, 664), eventLabel);
        String label = obfuscatedString(759, 777, 5005);
        extras = JsonUtils.merge(extra, extras);
        sendLabelEvent(obfuscatedString(777, 787, 4070), label, extras, model);
    }

    public void sendEventLabel(String tag, String label, AdEventModel model) {
        sendLabelEvent(tag, label, null, model);
    }

    /**
     * eventSource 0 here becomes 2 in submitEvent, and extValue 0 means the model's own extra
     * value is used.
     */
    public void sendLabelEvent(String tag, String label, JSONObject extra, AdEventModel model) {
        submitEvent(tag, label, extra, 0, 0, model);
    }

    /**
     * Prefers the downloaded AdDownloadInfo for this id, and falls back to the cached wrapper only
     * when none exists, logging and dropping the event if the wrapper is invalid.
     */
    public void sendEventById(String eventLabel, JSONObject extra, long id) {
        AdDownloadInfo adDownloadInfo = AdInfoCache.getInstance().getNativeModelById(id);
        if (adDownloadInfo != null) {
            sendEventWithObject(eventLabel, extra, adDownloadInfo);
            return;
        }
        AdModelWrapper modelWrapper = AdInfoCache.getInstance().getModelWrapper(id);
        if (modelWrapper.isInvalid()) {
            AdLogger.getInstance().logError(obfuscatedString(716, 748, 4454));
            return;
        }
        sendEventWithObject(eventLabel, extra, modelWrapper);
    }

    /**
     * Reports a quick-app open or install, where install true picks one fixed label and false the
     * other. It returns early for an invalid wrapper or a model without a quick-app model.
     */
    public void reportQuickApp(long id, boolean install, int quickAppSrc) {
        AdModelWrapper modelWrapper = AdInfoCache.getInstance().getModelWrapper(id);
        if (modelWrapper.isInvalid()) {
            AdLogger.getInstance().logError(obfuscatedString(392, 427, 3548));
            return;
        }
        if (modelWrapper.downloadModel.getQuickAppModel() == null) {
            return;
        }
        // Setting funnel type 3 before sending means buildEventJson writes 3. Because only type 2
        // adds runtime info, this event carries none.
        if (modelWrapper.downloadModel instanceof AdDownloadModel) {
            ((AdDownloadModel) modelWrapper.downloadModel).setFunnelType(3);
        }

        JSONObject extra = new JSONObject();
        try {
            extra.putOpt(obfuscatedString(427, 446, 2174), quickAppSrc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendEventWithExtra(install ? obfuscatedString(446, 471, 7006) : obfuscatedString(471, 495, 2410), extra, modelWrapper);
    }

    /**
     * Tries the AdDownloadInfo for the id first; otherwise it sends with the cached wrapper, whose
     * validity is checked in submitEvent.
     */
    public void sendEventForId(String eventType, long id) {
        AdDownloadInfo adDownloadInfo = AdInfoCache.getInstance().getNativeModelById(id);
        if (adDownloadInfo != null) {
            sendEvent(eventType, adDownloadInfo);
            return;
        }
        sendEvent(eventType, AdInfoCache.getInstance().getModelWrapper(id));
    }

    /**
     * The wrapper's validity is not checked here; submitEvent logs and drops an invalid one.
     */
    public void reportInstallError(long id, BaseException e) {
        AdModelWrapper modelWrapper = AdInfoCache.getInstance().getModelWrapper(id);
        JSONObject status = new JSONObject();
        try {
            // A fixed 0 is always written; the error code and message follow only when an
            // exception is given.
            status.putOpt(obfuscatedString(345, 358, 6592), 0);
            if (e != null) {
                status.putOpt(obfuscatedString(358, 369, 5267), e.getErrorCode());
                status.putOpt(obfuscatedString(369, 377, 1495), e.getErrorMessage());
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        sendEventWithExtra(obfuscatedString(377, 392, 518), status, modelWrapper);
    }

    /**
     * Stamps the success time on the AdDownloadInfo before sending, so the dispatcher that runs
     * next sees it. Any Throwable is caught and printed, so callers never see a failure.
     */
    public void reportDownloadComplete(DownloadInfo downloadInfo) {
        AdDownloadInfo adDownloadInfo = AdInfoCache.getInstance().getNativeModel(downloadInfo);
        if (adDownloadInfo == null) return;
        try {
            JSONObject extra = new JSONObject();
            EventJsonBuilder.putBasicDownloadInfo(downloadInfo, extra);
            adDownloadInfo.setSuccessTime(System.currentTimeMillis());
            sendLabelEvent(adDownloadInfo.getClickButtonTag(), obfuscatedString(495, 510, 1433), extra, adDownloadInfo);
            AdEventDispatcher.getInstance().dispatch(adDownloadInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * adDownloadInfo must be non-null because its click button tag is read before submitEvent's
     * null check.
     */
    public void reportEvent(JSONObject jsonObject, @NonNull AdDownloadInfo adDownloadInfo) {
        sendLabelEvent(adDownloadInfo.getClickButtonTag(), obfuscatedString(787, 801, 2376), jsonObject, adDownloadInfo);
    }

    /**
     * Sends a status snapshot built from values stored earlier by reportDownloadStatus. Unlike
     * that method, it does not increment the retry count or change the stored status.
     */
    public void reportDownloadEvent(DownloadInfo downloadInfo, BaseException e) {
        if (downloadInfo == null) {
            return;
        }
        AdDownloadInfo adDownloadInfo = AdInfoCache.getInstance().getNativeModel(downloadInfo);
        if (adDownloadInfo == null) return;
        // Like reportDownloadStatus, this stops once the started flag is set.
        if (adDownloadInfo.started.get()) return;

        JSONObject status = new JSONObject();
        try {
            AdLogHelper.putDownloadInfo(status, downloadInfo);
            status.putOpt(obfuscatedString(510, 521, 305), adDownloadInfo.getDownloadStatus());
            status.putOpt(obfuscatedString(521, 529, 8817), adDownloadInfo.getFailMessage());
            status.put(obfuscatedString(529, 550, 7299), adDownloadInfo.getRetryCount());
            if (downloadInfo.getTotalBytes() > 0) {
                status.put(obfuscatedString(550, 566, 3468), (double) downloadInfo.getCurBytes() / downloadInfo.getTotalBytes());
            }
            status.put(obfuscatedString(566, 581, 4941), downloadInfo.getRealStatus());
            final long currentTime = System.currentTimeMillis();
            // Durations are now minus the stored time and are written only when that time is
            // positive, so an unset time of 0 is skipped. For example, a start time of 10000 and a
            // current time of 25000 write 15000.
            if (adDownloadInfo.getStartTime() > 0) {
                status.put(obfuscatedString(581, 605, 2605), currentTime - adDownloadInfo.getStartTime());
            }
            if (adDownloadInfo.getEffectiveTime() > 0) {
                status.put(obfuscatedString(605, 630, 4006), currentTime - adDownloadInfo.getEffectiveTime());
            }
            status.put(obfuscatedString(630, 648, 266), adDownloadInfo.isAutoInstallAllowed() ? 1 : 2);
            status.put(obfuscatedString(648, 669, 5499), AppStateHelper.isForeground() ? 1 : 2);
            status.put(obfuscatedString(669, 701, 6776), adDownloadInfo.finished.get() ? 1 : 2);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        sendLabelEvent(adDownloadInfo.getClickButtonTag(), obfuscatedString(701, 716, 8789), status, adDownloadInfo);
    }

    /**
     * Wraps the given model, config and controller in a fresh AdModelWrapper keyed by the model's
     * id, without consulting AdInfoCache.
     */
    public void sendEventWithModel(String eventTag, @NonNull DownloadModel model, @NonNull DownloadEventConfig eventConfig, @NonNull DownloadController controller) {
        sendEvent(eventTag, new AdModelWrapper(model.getId(), model, eventConfig, controller));
    }

    /**
     * type becomes the event's ext value: type 3 sends 3, while type 0 or a negative type falls
     * back to model.getExtraValue().
     */
    public void sendEventWithType(String eventType, int type, AdModelWrapper modelWrapper) {
        submitEvent(null, eventType, null, type, 0, modelWrapper);
    }

    /**
     * Central sink for every event. A null model or an invalid wrapper is logged and dropped. The
     * tag falls back from the explicit tag, to the model's click button tag, to a fixed default.
     * An extValue of zero or less means "use the model's own extra value". An eventSource of
     * zero or less sets event source 2; the v3 path comes from model.isEnableV3Event().
     */
    private void submitEvent(String tag, String label, JSONObject extra, long extValue, int eventSource, AdEventModel model) {
        // The null check comes first because every later step reads from model.
        if (model == null) {
            AdLogger.getInstance().logError(obfuscatedString(88, 105, 9332));
            return;
        }
        if (model instanceof AdModelWrapper && ((AdModelWrapper) model).isInvalid()) {
            AdLogger.getInstance().logError(obfuscatedString(105, 130, 7260));
            return;
        }
        String eventTag = JsonUtils.firstNonEmpty(new String[]{
                tag,
                model.getClickButtonTag(),
                obfuscatedString(130, 140, 7379)
        });

        // Any exception while building or dispatching is logged rather than thrown, so reporting
        // never breaks the caller's flow.
        try {
            dispatchEvent(
                    new AdEvent.Builder()
                            .setTag(eventTag)
                            .setLabel(label)
                            .setIsAd(model.isAd())
                            .setAdId(model.getAdId())
                            .setLogExtra(model.getLogExtra())
                            .setExtValue(extValue <= 0 ? model.getExtraValue() : extValue)
                            .setRefer(model.getRefer())
                            .setTrackKeys(model.getTrackKeys())
                            .setExtJson(JsonUtils.mergeAll(new JSONObject[]{buildEventJson(model), extra}))
                            .setParamsJson(model.getOpenJson())
                            .setRawData(model.getRawData())
                            .setEventSource(eventSource <= 0 ? 2 : eventSource)
                            .setV3(model.isEnableV3Event())
                            .build()
            );
        } catch (Exception e) {
            AdLogger.getInstance().logException(e, obfuscatedString(140, 147, 9280));
        }
    }

    /**
     * Builds the per-model part of the ext JSON. It merges the model's extra and report JSON, then
     * adds download URL, package name, SDK level, ROM name and version, a constant 1 and the
     * funnel type. Runtime info is added only for funnel type 2, and device status only when
     * RomUtils asks for ROM extras.
     */
    private JSONObject buildEventJson(AdEventModel model) {
        JSONObject event = new JSONObject();
        try {
            JsonUtils.merge(model.getExtraJsonAlt(), event);
            JsonUtils.merge(model.getReportJson(), event);
            event.putOpt(obfuscatedString(0, 12, 3856), model.getDownloadUrl());
            event.putOpt(obfuscatedString(12, 24, 9931), model.getPackageName());
            event.putOpt(obfuscatedString(24, 35, 3154), Build.VERSION.SDK_INT);
            event.putOpt(obfuscatedString(35, 43, 720), RomUtils.getRomName());
            event.putOpt(obfuscatedString(43, 54, 4403), RomUtils.getRomVersion());
            event.putOpt(obfuscatedString(54, 66, 1953), 1);
            event.putOpt(obfuscatedString(66, 77, 3375), model.getFunnelType());
            if (model.getFunnelType() == 2) {
                EventJsonBuilder.putRuntimeInfo(event, model);
            }
            if (RomUtils.shouldAddRomExtra()) {
                EventJsonBuilder.putDeviceStatus(event);
            }
        } catch (Exception e) {
            // On failure, the exception goes to the monitor and the fields added so far are still
            // returned.
            AdDownloadManager.getMonitor().monitorException(e, obfuscatedString(77, 88, 4089));
        }
        return event;
    }

    /**
     * With no event logger registered, events are silently dropped; otherwise isV3 picks onV3Event
     * or onEvent.
     */
    private void dispatchEvent(AdEvent event) {
        if (AdDownloadManager.getEventLogger() == null) return;
        if (event.isV3()) {
            AdDownloadManager.getEventLogger().onV3Event(event);
        } else {
            AdDownloadManager.getEventLogger().onEvent(event);
        }
    }

    /**
     * Builds a string of end minus start chars by XOR-ing each short of encodedStrings from index
     * start up to, but not including, end with key. For example, (179, 184, 9522) yields 5 chars
     * from indices 179 to 183.
     */
    private static String obfuscatedString(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int ix = 0; ix < end - start; ++ix) {
            result[ix] = (char) (encodedStrings[start + ix] ^ key);
        }
        return new String(result);
    }

    private static short[] encodedStrings = new short[]{3956, 3967, 3943, 3966, 3964, 3967, 3953, 3956, 3919, 3941, 3938, 3964, 9915, 9898,
            9896, 9888, 9898, 9900, 9902, 9876, 9893, 9898, 9894, 9902, 3123, 3132, 3126, 3104, 3133, 3131, 3126, 3085,
            3131, 3132, 3110, 674, 703, 701, 655, 702, 689, 701, 693, 4417, 4444, 4446, 4460, 4421, 4438, 4417, 4416,
            4442, 4444, 4445, 2005, 2005, 1989, 1998, 2006, 1999, 1997, 1998, 1984, 1989, 1988, 2003, 3401, 3418, 3393,
            3393, 3402, 3395, 3440, 3419, 3414, 3423, 3402, 3998, 3996, 3981, 4027, 3992, 3978, 3996, 4019, 3978, 3990,
            3991, 9243, 9242, 9265, 9218, 9233, 9242, 9216, 9300, 9232, 9237, 9216, 9237, 9300, 9242, 9217, 9240, 9240,
            7219, 7218, 7193, 7210, 7225, 7218, 7208, 7292, 7185, 7219, 7224, 7225, 7216, 7198, 7219, 7204, 7292, 7218,
            7219, 7208, 7178, 7229, 7216, 7221, 7224, 7350, 7358, 7345, 7350, 7351, 7350, 7351, 7308, 7346, 7351, 9263,
            9262, 9221, 9270, 9253, 9262, 9268, 3880, 3902, 3893, 3903, 3864, 3895, 3890, 3896, 3888, 3870, 3885, 3902,
            3893, 3887, 3963, 3862, 3892, 3903, 3902, 3895, 3865, 3892, 3875, 3963, 3893, 3892, 3887, 3853, 3898, 3895,
            3890, 3903, 9553, 9566, 9563, 9553, 9561, 7447, 7452, 7428, 7453, 7455, 7452, 7442, 7447, 7468, 7440, 7455,
            7450, 7440, 7448, 7468, 7431, 7434, 7427, 7446, 4714, 4735, 4712, 4727, 4723, 4713, 4713, 4723, 4725, 4724,
            4677, 4724, 4725, 4718, 4723, 4732, 4723, 4729, 4731, 4718, 4723, 4725, 4724, 8128, 8139, 8154, 8153, 8129,
            8156, 8133, 8177, 8143, 8152, 8143, 8135, 8130, 8143, 8140, 8130, 8139, 1942, 1920, 1931, 1921, 1952, 1939,
            1920, 1931, 1937, 1989, 1960, 1930, 1921, 1920, 1929, 1959, 1930, 1949, 1989, 1931, 1930, 1937, 1971, 1924,
            1929, 1932, 1921, 2722, 2729, 2737, 2728, 2730, 2729, 2727, 2722, 2713, 2741, 2725, 2723, 2728, 2723, 8982,
            8985, 8988, 8982, 8990, 9002, 8988, 8987, 8966, 8961, 8980, 8985, 8985, 4926, 4913, 4916, 4926, 4918, 4866,
            4926, 4914, 4915, 4905, 4916, 4915, 4904, 4920, 5792, 5807, 5802, 5792, 5800, 5788, 5811, 5794, 5814, 5808,
            5798, 6447, 6432, 6437, 6447, 6439, 6419, 6463, 6456, 6445, 6462, 6456, 6421, 6418, 6409, 6420, 6407, 6401,
            6403, 6457, 6402, 6403, 6408, 6431, 6564, 6575, 6583, 6574, 6572, 6575, 6561, 6564, 6559, 6580, 6569, 6573,
            6565, 5365, 5362, 5370, 5375, 5324, 5344, 5351, 5362, 5351, 5350, 5344, 1457, 1462, 1470, 1467, 1416, 1466,
            1444, 1456, 610, 617, 625, 616, 618, 617, 615, 610, 601, 608, 615, 623, 618, 611, 610, 3503, 3513, 3506,
            3512, 3469, 3497, 3509, 3519, 3511, 3485, 3500, 3500, 3481, 3498, 3513, 3506, 3496, 3580, 3473, 3507, 3512,
            3513, 3504, 3486, 3507, 3492, 3580, 3506, 3507, 3496, 3466, 3517, 3504, 3509, 3512, 2074, 2065, 2057, 2064,
            2066, 2065, 2079, 2074, 2081, 2077, 2066, 2071, 2077, 2069, 2081, 2058, 2055, 2062, 2075, 6970, 6971, 6971,
            6958, 6962, 6967, 6960, 6965, 6913, 6959, 6955, 6967, 6973, 6965, 6975, 6958, 6958, 6913, 6957, 6955, 6973,
            6973, 6971, 6957, 6957, 2318, 2319, 2319, 2330, 2310, 2307, 2308, 2305, 2357, 2331, 2335, 2307, 2313, 2305,
            2315, 2330, 2330, 2357, 2316, 2315, 2307, 2310, 2319, 2318, 1533, 1526, 1518, 1527, 1525, 1526, 1528, 1533,
            1478, 1515, 1532, 1514, 1516, 1524, 1532, 343, 336, 344, 349, 366, 322, 325, 336, 325, 324, 322, 8727, 8720,
            8728, 8733, 8750, 8732, 8706, 8726, 7399, 7404, 7412, 7405, 7407, 7404, 7394, 7399, 7388, 7397, 7394, 7402,
            7407, 7398, 7399, 7388, 7415, 7402, 7406, 7398, 7408, 3560, 3555, 3579, 3554, 3552, 3555, 3565, 3560, 3539,
            3580, 3561, 3582, 3567, 3561, 3554, 3576, 4905, 4898, 4922, 4899, 4897, 4898, 4908, 4905, 4882, 4926, 4921,
            4908, 4921, 4920, 4926, 2649, 2628, 2624, 2632, 2674, 2635, 2655, 2626, 2624, 2674, 2654, 2649, 2636, 2655,
            2649, 2674, 2633, 2626, 2650, 2627, 2625, 2626, 2636, 2633, 4050, 4047, 4043, 4035, 4089, 4032, 4052, 4041,
            4043, 4089, 4034, 4041, 4049, 4040, 4042, 4041, 4039, 4034, 4089, 4052, 4035, 4053, 4051, 4043, 4035, 355,
            377, 341, 383, 378, 366, 363, 382, 367, 341, 366, 357, 381, 356, 358, 357, 363, 366, 5400, 5402, 5397, 5412,
            5384, 5395, 5396, 5388, 5412, 5397, 5396, 5391, 5394, 5405, 5394, 5400, 5402, 5391, 5394, 5396, 5397, 6672,
            6681, 6667, 6695, 6667, 6685, 6678, 6684, 6695, 6684, 6679, 6671, 6678, 6676, 6679, 6681, 6684, 6695, 6686,
            6681, 6673, 6676, 6685, 6684, 6695, 6686, 6673, 6678, 6681, 6676, 6676, 6657, 8753, 8762, 8738, 8763, 8761,
            8762, 8756, 8753, 8714, 8758, 8756, 8763, 8758, 8752, 8761, 4373, 4355, 4360, 4354, 4403, 4360, 4367, 4370,
            4383, 4387, 4368, 4355, 4360, 4370, 4422, 4395, 4361, 4354, 4355, 4362, 4388, 4361, 4382, 4422, 4360, 4361,
            4370, 4400, 4359, 4362, 4367, 4354, 749, 758, 753, 748, 737, 711, 756, 761, 762, 765, 756, 5113, 5113, 5097,
            5090, 5114, 5091, 5089, 5090, 5100, 5097, 5096, 5119, 5074, 5112, 5091, 5092, 5113, 5108, 3971, 3979, 3972,
            3971, 3970, 3971, 3970, 4025, 3975, 3970, 2337, 2342, 2363, 2364, 2345, 2340, 2340, 2327, 2350, 2337, 2342,
            2337, 2363, 2336, 6670, 6680, 6675, 6681, 6713, 6674, 6666, 6675, 6673, 6674, 6684, 6681, 6715, 6684, 6676,
            6673, 6680, 6681, 6712, 6667, 6680, 6675, 6665, 6749, 6675, 6684, 6665, 6676, 6667, 6680, 6704, 6674, 6681,
            6680, 6673, 6749, 6675, 6664, 6673, 6673, 5401, 5406, 5398, 5395, 5408, 5388, 5387, 5406, 5387, 5386, 5388,
            5937, 5942, 5950, 5947, 5896, 5946, 5924, 5936, 7573, 7582, 7558, 7583, 7581, 7582, 7568, 7573, 7598, 7575,
            7568, 7576, 7581, 7572, 7573, 7598, 7557, 7576, 7580, 7572, 7554, 6339, 6344, 6352, 6345, 6347, 6344, 6342,
            6339, 6392, 6359, 6338, 6357, 6340, 6338, 6345, 6355, 9051, 9042, 9024, 9068, 9024, 9046, 9053, 9047, 9068,
            9047, 9052, 9028, 9053, 9055, 9052, 9042, 9047, 9068, 9045, 9042, 9050, 9055, 9046, 9047, 9068, 9045, 9050,
            9053, 9042, 9055, 9055, 9034, 8156, 8134, 8170, 8128, 8133, 8145, 8148, 8129, 8144, 8170, 8145, 8154, 8130,
            8155, 8153, 8154, 8148, 8145, 6938, 6929, 6921, 6928, 6930, 6929, 6943, 6938, 6945, 6936, 6943, 6935, 6930,
            6939, 6938};

}
