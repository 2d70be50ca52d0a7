/*
 * Before an ad download proceeds, compares the device's free space with the space the download
 * needs. When space is short it cleans caches and may hand the download to an external
 * interceptor. startPreconnect finds or creates the AdDownloadInfo for the pending task's URL and
 * gets a content length, either as given, from a HEAD fetch, or not at all. It then runs
 * awaitPreconnect, while a runnable on the handler calls onFinish after maxWait. callbackDone
 * decides which of the timeout, the HEAD callback and awaitPreconnect claims the result, so
 * onFinish is called at most once per start. setTask must come before startPreconnect, which reads
 * pendingTask without a null check.
 */
package com.ss.android.downloadlib.addownload;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.model.AdEventDispatcher;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.downloadlib.addownload.pending.CacheCleaner;
import com.ss.android.downloadlib.addownload.pending.DownloadPendingRegistry;
import com.ss.android.downloadlib.addownload.pending.PendingCallback;
import com.ss.android.downloadlib.db.AdEventReporter;
import com.ss.android.downloadlib.deeplink.AdConfigReader;
import com.ss.android.downloadlib.deeplink.JsonUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.network.IFetchHttpHeadInfoListener;
import com.ss.android.socialbase.downloader.network.connectionpool.DownloadPreconnecter;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPreconnectHelper {
    /**
     * Set by setTask and read in startPreconnect for the download URL, model, event config and
     * controller.
     */
    private AdModelWrapper pendingTask;
    private Handler handler = null;
    /**
     * Reset to false at each start. awaitPreconnect sets it to true, and the timeout runnable and
     * the HEAD callback each claim it with compareAndSet(false, true), so the later one does
     * nothing.
     */
    private AtomicBoolean callbackDone = new AtomicBoolean(false);
    /**
     * Cleared at the start of startPreconnect. It is otherwise only set and read through setBusy
     * and isBusy.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);

    DownloadPreconnectHelper(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns JsonUtils.getAvailableBytes(0L). Callers compare it with byte counts, and
     * cleanUpStorage subtracts two readings.
     */
    private static long getAvailableBytes() {
        return JsonUtils.getAvailableBytes(0L);
    }

    /**
     * Returns the registered interceptor's wait time, or 0 when none is registered.
     */
    public static long getMaxWaitTime() {
        if (AdDownloadManager.getDownloadInterceptor() != null) {
            return AdDownloadManager.getDownloadInterceptor().getWaitTime();
        }
        return 0L;
    }

    /**
     * before and after are free-byte readings taken around cleanup. Example: 100 MB before and 300
     * MB after adds 200 MB to the JSON before the event is sent.
     */
    private void reportCleanupGain(AdDownloadInfo adDownloadInfo, JSONObject jSONObject, long before, long after) {
        adDownloadInfo.setFailMessage(decode(193, 194, 9142));
        AdEventDispatcher.getInstance().dispatch(adDownloadInfo);
        try {
            jSONObject.putOpt(decode(194, 210, 5845), Long.valueOf(after - before));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithObject(decode(210, 247, 5326), jSONObject, adDownloadInfo);
    }

    public void setTask(AdModelWrapper adModelWrapper) {
        this.pendingTask = adModelWrapper;
    }

    public boolean isBusy() {
        return this.busy.get();
    }

    public void setBusy(boolean busy) {
        this.busy.set(busy);
    }

    void startPreconnect(final int downloadId, final long currentBytes, long contentLength, final DownloadHandler.FinishListener finishListener) {
        // Cleared even when the method returns at once for a null listener.
        this.busy.set(false);
        if (finishListener == null) {
            return;
        }
        // When either switch is off, onFinish runs synchronously on the caller's thread, not
        // through the handler.
        if (!AdConfigReader.isInterceptEnabled(downloadId) || !AdConfigReader.isPreconnectEnabled(downloadId)) {
            finishListener.onFinish();
            return;
        }
        long maxWait = AdConfigReader.getMaxWaitMillis(downloadId);
        // Reset before any callback can run, so a claim left from an earlier start does not block
        // this one.
        this.callbackDone.set(false);
        final String downloadUrl = this.pendingTask.downloadModel.getDownloadUrl();
        // Reuses the cached info for this URL, or creates one and caches it so that later lookups
        // by URL find it.
        AdDownloadInfo info = AdInfoCache.getInstance().getByUrl(downloadUrl);
        if (info == null) {
            info = new AdDownloadInfo(this.pendingTask.downloadModel, this.pendingTask.eventConfig, this.pendingTask.downloadController, 0);
            AdInfoCache.getInstance().put(info);
        }
        final AdDownloadInfo adDownloadInfo = info;
        // Cleared here and set again only when the interceptor accepts in awaitPreconnect.
        adDownloadInfo.setIntercepted(false);
        if (AdDownloadManager.getDownloadInterceptor() != null) {
            AdDownloadManager.getDownloadInterceptor().setCurrentAdId(adDownloadInfo.getAdId());
        }
        DownloadPendingRegistry.getInstance().registerUrl(adDownloadInfo.getDownloadUrl());
        final boolean fetchHead = AdConfigReader.isHeadFetchEnabled(downloadId);
        // A known length runs the check synchronously. Otherwise the length is fetched when head
        // fetching is enabled, and with neither the check is skipped.
        if (contentLength > 0) {
            awaitPreconnect(downloadId, downloadUrl, contentLength, adDownloadInfo, currentBytes, finishListener);
        } else if (fetchHead) {
            fetchHeadInfo(downloadUrl, adDownloadInfo, new DownloadHandler.DelayListener() {
                @Override
                public void onResult(long length) {
                    DownloadPreconnectHelper.this.awaitPreconnect(downloadId, downloadUrl, length, adDownloadInfo, currentBytes, finishListener);
                }
            });
        } else {
            // With no length to check, the timeout runnable fires at once and is the only path
            // that calls onFinish.
            maxWait = 0;
        }
        // Calls onFinish only when nothing has claimed callbackDone yet. After a synchronous
        // awaitPreconnect, or a HEAD callback that arrived first, it does nothing.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!DownloadPreconnectHelper.this.callbackDone.compareAndSet(false, true)) {
                    return;
                }
                finishListener.onFinish();
            }
        }, maxWait);
    }

    private void fetchHeadInfo(final String url, final AdDownloadInfo adDownloadInfo, final DownloadHandler.DelayListener delayListener) {
        // Nothing is fetched for a null listener. The timeout runnable then still finishes.
        if (delayListener == null) {
            return;
        }
        DownloadPreconnecter.asyncFetchHttpHeadInfo(url, new IFetchHttpHeadInfoListener() {
            private static short[] strings = {-28385, -28402, -28395, -28383, -28403, -28393, -28412, -28389, -28309, -28292, -28309, -28317, -28314, -28309, -28312, -28314, -28305, -28331, -28295, -28294, -28309, -28311, -28305};

            @Override
            public void onFetchFinished(Map<String, String> map) {
                // When the timeout already claimed the result, the fetched headers are ignored and
                // awaitPreconnect is not run.
                if (!DownloadPreconnectHelper.this.callbackDone.compareAndSet(false, true)) {
                    return;
                }
                long contentLength = DownloadPreconnectHelper.this.parseContentLength(map);
                if (contentLength > 0) {
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.putOpt(decode(0, 8, -28290), Long.valueOf(contentLength));
                        jSONObject.putOpt(decode(8, 23, -28406), Long.valueOf(DownloadPreconnectHelper.getAvailableBytes()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Passes the length even when it is 0. awaitPreconnect then only posts onFinish.
                delayListener.onResult(contentLength);
            }

            // Decodes an entry of the XOR-encoded string table.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (strings[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Returns the value of the first header whose name equals the decoded constant, ignoring case.
     * A null or empty map, no match, or a value that fails to parse gives 0.
     */
    private long parseContentLength(Map<String, String> map) {
        if (map != null && map.size() != 0) {
            try {
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> next = it.next();
                    String key = next.getKey();
                    String value = next.getValue();
                    if (decode(0, 14, 9763).equalsIgnoreCase(key)) {
                        return Long.parseLong(value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    private void awaitPreconnect(int downloadId, String url, long contentLength, AdDownloadInfo adDownloadInfo, long currentBytes, DownloadHandler.FinishListener finishListener) {
        // Marks the result claimed so that the pending timeout runnable does not call onFinish a
        // second time.
        this.callbackDone.set(true);
        boolean intercepted = false;
        if (contentLength > 0) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.putOpt(decode(40, 48, 5037), Long.valueOf(contentLength));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: a factor of 0.5 and a length of 100 MB scale to 150 MB. Adding 20 MB extra
            // and subtracting 40 MB already downloaded gives 130 MB required.
            long scaledLength = Double.valueOf((AdConfigReader.getSizeFactor(downloadId) + 1.0d) * contentLength).longValue();
            long requiredBytes = scaledLength + AdConfigReader.getExtraBytes(downloadId) - currentBytes;
            long availableBytes = getAvailableBytes();
            // When free space already covers the required bytes, nothing is reported or cleaned.
            if (availableBytes < requiredBytes) {
                reportWaitResult(adDownloadInfo, jSONObject, requiredBytes, availableBytes);
                // The cleanup's effect is measured by reading free space again right after it.
                cleanUpStorage(adDownloadInfo);
                long availableAfterCleanup = getAvailableBytes();
                // Still short after cleanup, so the download is offered to the interceptor. If it
                // accepts, onFinish is not posted here.
                if (availableAfterCleanup < requiredBytes) {
                    DownloadPendingRegistry.getInstance().registerCallback(adDownloadInfo.getDownloadUrl(), new PendingCallback() {
                    });
                    intercepted = preconnectWithAdService(downloadId, adDownloadInfo, url, requiredBytes);
                    if (intercepted) {
                        adDownloadInfo.setIntercepted(true);
                    }
                } else {
                    // Cleanup freed enough, so the gain is reported and the download goes on.
                    reportCleanupGain(adDownloadInfo, jSONObject, availableBytes, availableAfterCleanup);
                }
            }
        }
        // intercepted is true only when the interceptor accepted. Every other path, including a length of 0
        // or less, posts onFinish on the handler.
        if (!intercepted) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    finishListener.onFinish();
                }
            });
        }
    }

    /**
     * Returns the interceptor's decision, passing true and the required byte count. With no
     * interceptor it sends an event with the value 3 and returns false.
     */
    private boolean preconnectWithAdService(int downloadId, @NonNull AdDownloadInfo adDownloadInfo, String url, long threshold) {
        if (!AdConfigReader.isInterceptEnabled(downloadId)) {
            return false;
        }
        if (AdDownloadManager.getDownloadInterceptor() != null) {
            return AdDownloadManager.getDownloadInterceptor().intercept(downloadId, url, true, threshold);
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt(decode(153, 171, 6967), 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithObject(decode(171, 193, 1251), jSONObject, adDownloadInfo);
        return false;
    }

    /**
     * Same interception as preconnectWithAdService but from a DownloadInfo, passing false as the
     * third argument. A pending callback is registered only when the interceptor accepts, and the
     * result is false without one.
     */
    public static boolean tryInterceptDownload(DownloadInfo downloadInfo, long threshold) {
        boolean intercepted = false;
        int id = downloadInfo.getId();
        if (!AdConfigReader.isInterceptEnabled(id)) {
            return false;
        }
        if (AdDownloadManager.getDownloadInterceptor() != null) {
            intercepted = AdDownloadManager.getDownloadInterceptor().intercept(id, downloadInfo.getUrl(), false, threshold);
            if (intercepted) {
                DownloadPendingRegistry.getInstance().registerCallback(downloadInfo.getUrl(), new PendingCallback() {
                });
            }
        }
        return intercepted;
    }

    /**
     * Puts the URL under a single key. On a JSON error the trace is printed and the object is
     * returned without that key.
     */
    public static JSONObject buildUrlJson(String url) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt(decode(14, 40, 410), url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * Resumes only when interception is enabled for this id and an interceptor is registered and
     * reports it is intercepting.
     */
    public static void notifyResume(int downloadId) {
        if (!AdConfigReader.isInterceptEnabled(downloadId)) {
            return;
        }
        if (AdDownloadManager.getDownloadInterceptor() != null && AdDownloadManager.getDownloadInterceptor().isIntercepting()) {
            AdDownloadManager.getDownloadInterceptor().resume();
        }
    }

    /**
     * Measures free bytes before and after the interceptor's cleanup, cache and temp-file
     * clearing, and the app cache clear that only runs when the model flag enables it. It then
     * reports the difference, which can be 0 or negative.
     */
    private static void cleanUpStorage(AdDownloadInfo adDownloadInfo) {
        long availableBefore = getAvailableBytes();
        if (AdDownloadManager.getDownloadInterceptor() != null) {
            AdDownloadManager.getDownloadInterceptor().cleanUp();
        }
        CacheCleaner.clearCache();
        CacheCleaner.clearTempFiles();
        if (AdConfigReader.isContextCleanupEnabled(adDownloadInfo.getModelFlag())) {
            CacheCleaner.clearAppCache(AdDownloadManager.getContext());
        }
        long availableAfter = getAvailableBytes();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt(decode(48, 64, 4727), Long.valueOf(availableAfter - availableBefore));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithObject(decode(64, 82, 47), jSONObject, adDownloadInfo);
    }

    /**
     * current is the free-byte reading and threshold the required bytes, both added to the shared
     * JSON before the event is sent.
     */
    private void reportWaitResult(AdDownloadInfo adDownloadInfo, JSONObject jSONObject, long threshold, long current) {
        try {
            jSONObject.putOpt(decode(82, 97, 8341), Long.valueOf(current));
            jSONObject.putOpt(decode(97, 119, 4071), Long.valueOf(threshold));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithObject(decode(119, 153, 6558), jSONObject, adDownloadInfo);
    }

    // Decodes an entry of the XOR-encoded string table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Shared by the static decode. Each string is a start/end range of this table plus a key.
     */
    private static short[] strings = {9792, 9804, 9805, 9815, 9798, 9805, 9815, 9742, 9807, 9798, 9805, 9796, 9815, 9803, 505, 502, 511, 507, 500, 453, 489, 490, 507, 505, 511, 453, 499, 500, 489, 494, 507, 502, 502, 453, 490, 507, 488, 507, 503, 489, 5068, 5085, 5062, 5106, 5086, 5060, 5079, 5064, 4614, 4610, 4638, 4611, 4626, 4648, 4628, 4635, 4626, 4630, 4633, 4648, 4612, 4638, 4621, 4626, 76, 67, 74, 78, 65, 112, 94, 90, 70, 91, 74, 112, 73, 70, 65, 70, 92, 71, 8436, 8419, 8436, 8444, 8441, 8436, 8439, 8441, 8432, 8394, 8422, 8421, 8436, 8438, 8432, 3974, 3991, 3980, 4024, 3971, 3976, 3984, 3977, 3979, 3976, 3974, 3971, 4024, 3977, 3970, 3970, 3971, 4024, 3988, 3982, 3997, 3970, 6653, 6642, 6651, 6655, 6640, 6593, 6637, 6638, 6655, 6653, 6651, 6593, 6640, 6641, 6593, 6651, 6640, 6641, 6635, 6649, 6646, 6593, 6648, 6641, 6636, 6593, 6650, 6641, 6633, 6640, 6642, 6641, 6655, 6650, 6980, 7007, 7000, 6976, 7016, 6995, 7006, 6998, 7003, 7000, 6992, 7016, 6981, 6994, 6980, 6978, 7003, 6979, 1152, 1167, 1158, 1154, 1165, 1168, 1171, 1154, 1152, 1158, 1212, 1172, 1162, 1165, 1159, 1164, 1172, 1212, 1168, 1163, 1164, 1172, 9095, 5796, 5792, 5820, 5793, 5808, 5770, 5814, 5817, 5808, 5812, 5819, 5770, 5798, 5820, 5807, 5808, 5293, 5282, 5291, 5295, 5280, 5309, 5310, 5295, 5293, 5291, 5265, 5290, 5281, 5305, 5280, 5282, 5281, 5295, 5290, 5265, 5295, 5288, 5306, 5291, 5308, 5265, 5311, 5307, 5287, 5306, 5291, 5265, 5293, 5282, 5291, 5295, 5280};
}
