/*
 * Holds every setting for one download in a mutable object. The constructor fills in the defaults,
 * the chained setters overwrite single fields and return this same instance, and the getters
 * return the stored values as they are. No setter checks its input, so null, zero or negative
 * values are kept exactly as given. The list of completion handlers is the only field with
 * locking: it is created once in the constructor, and addCompleteHandler locks on that list object
 * while it adds to it.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.downloader.constants.EnqueueType;
import com.ss.android.socialbase.downloader.constants.ExecutorGroup;
import com.ss.android.socialbase.downloader.depend.IDownloadCompleteHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadDepend;
import com.ss.android.socialbase.downloader.depend.IDownloadDiskSpaceHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadFileUriProvider;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadMonitorDepend;
import com.ss.android.socialbase.downloader.depend.INotificationClickCallback;
import com.ss.android.socialbase.downloader.downloader.IChunkAdjustCalculator;
import com.ss.android.socialbase.downloader.downloader.IChunkCntCalculator;
import com.ss.android.socialbase.downloader.downloader.IRetryDelayTimeCalculator;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.notification.AbsNotificationItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DownloadRequest {
    /**
     * Encoded characters of the default notification channel name. The constructor decodes all 39
     * entries (range 0 to 39) with one key, so a new string is built for every instance. Adding or
     * removing an entry would also require changing the end index in the constructor.
     */
    private static short[] encodedData = {6596, 6613, 6613, 6601, 6604, 6598, 6596, 6609, 6604, 6602, 6603, 6538, 6611, 6603, 6593, 6539, 6596, 6603, 6593, 6615, 6602, 6604, 6593, 6539, 6613, 6596, 6598, 6606, 6596, 6594, 6592, 6536, 6596, 6615, 6598, 6605, 6604, 6611, 6592};

    /**
     * This is always the application context taken in the constructor, never the object the caller
     * passed in, so the request holds no reference to a short-lived Activity or Service. A caller
     * that needs an Activity must use the separate activity field.
     */
    private Context context;
    private String downloadUrl;
    private String userAgent;
    private String uniqueKey;
    private String notificationChannel;
    private String fallbackUrl;
    private String filename;
    private String notificationTitle;
    private String notificationDescription;
    private AbsNotificationItem notificationItem;
    private String savePath;
    private String appName;
    private String referer;
    private String mimeType;
    private Activity activity;
    /**
     * Held by reference: setFileSuffixes stores the caller's list as it is and getFileSuffixes
     * hands that same list back, so later changes made through either side are seen by both.
     */
    private List<String> fileSuffixes;
    private JSONObject extraJson;
    /**
     * getChunkSizes returns this array object itself, not a copy, so any caller can change its
     * elements in place.
     */
    private int[] chunkSizes;
    private IDownloadDepend downloadDepend;
    private IDownloadListener downloadListener;
    private IDownloadListener subDownloadListener;
    private IDownloadMonitorDepend monitorDepend;
    private IDownloadFileUriProvider fileUriProvider;
    private IChunkCntCalculator chunkCntCalculator;
    private IRetryDelayTimeCalculator retryDelayTimeCalculator;
    private IDownloadDiskSpaceHandler diskSpaceHandler;
    /**
     * Never null: it is created in the constructor and no setter replaces it. Entries are added
     * only through addCompleteHandler, which skips nulls and duplicates.
     */
    private List<IDownloadCompleteHandler> completeHandlers;
    /**
     * Stays null until setHeaders is called; getHeaders then returns the caller's list by
     * reference.
     */
    private List<HttpHeader> headers;

    private IChunkAdjustCalculator chunkAdjustCalculator;
    private com.ss.android.socialbase.appdownloader.downloadinfo.DownloadFileInfo downloadInfo;

    private INotificationClickCallback notificationClickCallback;

    /**
     * Starts as ENQUEUE_NONE. setEnqueueType can overwrite it with any value, including null,
     * because nothing checks it.
     */
    private EnqueueType enqueueType;

    /**
     * Java starts each of these flags as false. The constructor switches on six of them
     * (showNotificationProgress, deleteOnFail, autoStart, retryAllowed, cacheEnabled and
     * verifyFile); every other flag stays false until its setter is called.
     */
    private boolean deleteOnFail;
    private boolean multiThreadEnabled;
    private boolean showNotification;
    private boolean showNotificationProgress;
    private boolean openOnComplete;
    private boolean allowBackgroundRetry;
    private boolean installAfterDownload;
    private boolean autoStart;
    private boolean enableResume;
    private boolean wifiOnly;
    private boolean allowMeteredNetwork;
    private boolean wifiRequired;
    private boolean overwriteExisting;
    private boolean retryAllowed;
    private boolean cacheEnabled;
    private boolean parallelEnabled;
    private boolean notificationEnabled;
    private boolean silentDownload;
    private boolean verifyFile;

    /**
     * Each of these counts starts at 0, except timeoutMs, which the constructor sets to 150, and
     * retryTimes, which it sets to 5. No range is enforced, so a negative count is stored
     * unchanged.
     */
    private int threadCount;
    private int chunkCount;
    private int timeoutMs;
    private int executorGroup;
    private int retryTimes;
    private int maxRetryCount;

    /**
     * Both start at 0. Only fileSizeHint has a setter in this class.
     */
    private long fileSizeHint;
    private long contentLength;

    public DownloadRequest(@NonNull Context context, @NonNull String uniqueKey) {
        // Puts in the decoded default channel name. A later setNotificationChannel call replaces
        // it, and it may replace it with null.
        notificationChannel = decode(0, 39, 6565);
        enqueueType = EnqueueType.ENQUEUE_NONE;
        timeoutMs = 150;
        showNotificationProgress = true;
        deleteOnFail = true;
        autoStart = true;
        retryAllowed = true;
        cacheEnabled = true;
        retryTimes = 5;
        verifyFile = true;

        this.completeHandlers = new ArrayList<>();
        // context is dereferenced here, so a null context throws a NullPointerException. uniqueKey
        // is never dereferenced, so a null key is stored without any error.
        this.context = context.getApplicationContext();
        this.uniqueKey = uniqueKey;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public boolean isParallelEnabled() {
        return this.parallelEnabled;
    }

    public IDownloadMonitorDepend getMonitorDepend() {
        return this.monitorDepend;
    }

    public String getFilename() {
        return this.filename;
    }

    public IDownloadListener getDownloadListener() {
        return this.downloadListener;
    }

    public int getTimeoutMs() {
        return this.timeoutMs;
    }

    public String getReferer() {
        return this.referer;
    }

    public String getUniqueKey() {
        return this.uniqueKey;
    }

    public AbsNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    public boolean isAutoStart() {
        return this.autoStart;
    }

    /**
     * Returns the same list that was given to setFileSuffixes, or null if that setter was never
     * called.
     */
    public List<String> getFileSuffixes() {
        return this.fileSuffixes;
    }

    public com.ss.android.socialbase.appdownloader.downloadinfo.DownloadFileInfo getDownloadInfo() {
        return this.downloadInfo;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public List<HttpHeader> getHeaders() {
        return this.headers;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Returns the application context, not the context that was passed to the constructor.
     */
    public Context getContext() {
        return this.context;
    }

    public boolean isShowNotification() {
        return this.showNotification;
    }

    public boolean isShowNotificationProgress() {
        return this.showNotificationProgress;
    }

    public INotificationClickCallback getNotificationClickCallback() {
        return this.notificationClickCallback;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public JSONObject getExtraJson() {
        return this.extraJson;
    }

    public IChunkCntCalculator getChunkCntCalculator() {
        return this.chunkCntCalculator;
    }

    public IRetryDelayTimeCalculator getRetryDelayTimeCalculator() {
        return this.retryDelayTimeCalculator;
    }

    public int getRetryTimes() {
        return this.retryTimes;
    }

    public int getChunkCount() {
        return this.chunkCount;
    }

    /**
     * Returns 0 unless setFileSizeHint was called; the value is not checked against the real
     * download size.
     */
    public long getFileSizeHint() {
        return this.fileSizeHint;
    }

    public long getContentLength() {
        return this.contentLength;
    }

    public int getExecutorGroup() {
        return this.executorGroup;
    }

    public boolean isAllowBackgroundRetry() {
        return this.allowBackgroundRetry;
    }

    public boolean isAllowMeteredNetwork() {
        return this.allowMeteredNetwork;
    }

    public boolean isInstallAfterDownload() {
        return this.installAfterDownload;
    }

    public boolean isNotificationEnabled() {
        return this.notificationEnabled;
    }

    public boolean isOverwriteExisting() {
        return this.overwriteExisting;
    }

    public String getNotificationDescription() {
        return this.notificationDescription;
    }

    public int getMaxRetryCount() {
        return this.maxRetryCount;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public boolean isSilentDownload() {
        return this.silentDownload;
    }

    public String getNotificationChannel() {
        return this.notificationChannel;
    }

    public String getNotificationTitle() {
        return this.notificationTitle;
    }

    public IDownloadDepend getDownloadDepend() {
        return this.downloadDepend;
    }

    public IDownloadListener getSubDownloadListener() {
        return this.subDownloadListener;
    }

    public boolean isOpenOnComplete() {
        return this.openOnComplete;
    }

    public int[] getChunkSizes() {
        return this.chunkSizes;
    }

    public IDownloadFileUriProvider getFileUriProvider() {
        return this.fileUriProvider;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    /**
     * Returns the live internal list, never a copy and never null. addCompleteHandler locks on
     * this same list object, so code that reads the list while others may add to it can lock on
     * the returned object as well.
     */
    public List<IDownloadCompleteHandler> getCompleteHandlers() {
        return this.completeHandlers;
    }

    public String getFallbackUrl() {
        return this.fallbackUrl;
    }

    public boolean isMultiThreadEnabled() {
        return this.multiThreadEnabled;
    }

    public boolean isWifiOnly() {
        return this.wifiOnly;
    }

    public boolean isRetryAllowed() {
        return this.retryAllowed;
    }

    /**
     * Returns ENQUEUE_NONE unless setEnqueueType has replaced it.
     */
    public EnqueueType getEnqueueType() {
        return this.enqueueType;
    }

    public IDownloadDiskSpaceHandler getDiskSpaceHandler() {
        return this.diskSpaceHandler;
    }

    public IChunkAdjustCalculator getChunkAdjustCalculator() {
        return this.chunkAdjustCalculator;
    }

    public boolean isWifiRequired() {
        return this.wifiRequired;
    }

    public String getAppName() {
        return this.appName;
    }

    public boolean isVerifyFile() {
        return this.verifyFile;
    }

    public boolean isEnableResume() {
        return this.enableResume;
    }

    public boolean isDeleteOnFail() {
        return this.deleteOnFail;
    }

    public DownloadRequest setInstallAfterDownload(boolean installAfterDownload) {
        this.installAfterDownload = installAfterDownload;
        return this;
    }

    public DownloadRequest setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /**
     * Unlike the other setters, this one returns nothing, so it cannot be used in the middle of a
     * call chain.
     */
    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public DownloadRequest setEnableResume(boolean enableResume) {
        this.enableResume = enableResume;
        return this;
    }

    public DownloadRequest setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public DownloadRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public DownloadRequest setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadRequest setNotificationChannel(String notificationChannel) {
        this.notificationChannel = notificationChannel;
        return this;
    }

    public DownloadRequest setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
        return this;
    }

    public DownloadRequest setOverwriteExisting(boolean overwriteExisting) {
        this.overwriteExisting = overwriteExisting;
        return this;
    }

    public DownloadRequest setWifiRequired(boolean wifiRequired) {
        this.wifiRequired = wifiRequired;
        return this;
    }

    public DownloadRequest setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public DownloadRequest setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
        return this;
    }

    public DownloadRequest setAllowMeteredNetwork(boolean allowMeteredNetwork) {
        this.allowMeteredNetwork = allowMeteredNetwork;
        return this;
    }

    public DownloadRequest setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public DownloadRequest setRetryAllowed(boolean retryAllowed) {
        this.retryAllowed = retryAllowed;
        return this;
    }

    public DownloadRequest setAppName(@NonNull String appName) {
        this.appName = appName;
        return this;
    }

    public DownloadRequest setNotificationDescription(String notificationDescription) {
        this.notificationDescription = notificationDescription;
        return this;
    }

    public DownloadRequest setAllowBackgroundRetry(boolean allowBackgroundRetry) {
        this.allowBackgroundRetry = allowBackgroundRetry;
        return this;
    }

    public DownloadRequest setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    public DownloadRequest setShowNotificationProgress(boolean showNotificationProgress) {
        this.showNotificationProgress = showNotificationProgress;
        return this;
    }

    public DownloadRequest setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest setParallelEnabled(boolean parallelEnabled) {
        this.parallelEnabled = parallelEnabled;
        return this;
    }

    public DownloadRequest setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public DownloadRequest setOpenOnComplete(boolean openOnComplete) {
        this.openOnComplete = openOnComplete;
        return this;
    }

    public DownloadRequest setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
        return this;
    }

    public DownloadRequest setMultiThreadEnabled(boolean multiThreadEnabled) {
        this.multiThreadEnabled = multiThreadEnabled;
        return this;
    }

    /**
     * Stores the caller's list by reference, with no copy and no null check.
     */
    public DownloadRequest setHeaders(List<HttpHeader> headers) {
        this.headers = headers;
        return this;
    }

    public DownloadRequest setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
        return this;
    }

    public DownloadRequest setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public DownloadRequest setExecutorGroup(@ExecutorGroup int executorGroup) {
        this.executorGroup = executorGroup;
        return this;
    }

    public DownloadRequest setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    public DownloadRequest setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
        return this;
    }

    public DownloadRequest setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public DownloadRequest setFileSuffixes(List<String> fileSuffixes) {
        this.fileSuffixes = fileSuffixes;
        return this;
    }

    public DownloadRequest setDownloadListener(IDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    public DownloadRequest setFileSizeHint(long fileSizeHint) {
        this.fileSizeHint = fileSizeHint;
        return this;
    }

    public DownloadRequest setEnqueueType(EnqueueType enqueueType) {
        this.enqueueType = enqueueType;
        return this;
    }

    public DownloadRequest setFileUriProvider(IDownloadFileUriProvider fileUriProvider) {
        this.fileUriProvider = fileUriProvider;
        return this;
    }

    public DownloadRequest setDiskSpaceHandler(IDownloadDiskSpaceHandler diskSpaceHandler) {
        this.diskSpaceHandler = diskSpaceHandler;
        return this;
    }

    public DownloadRequest setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
        return this;
    }

    /**
     * Adds a handler only if it is not null and not already present. Presence is tested with
     * contains, which compares with equals, so calling this twice with the same handler h still
     * leaves one entry. Handlers keep the order in which they were added. The check and the add
     * run under the same lock, so two threads adding the same handler cannot both get past the
     * check.
     */
    public DownloadRequest addCompleteHandler(IDownloadCompleteHandler handler) {
        synchronized(this.completeHandlers) {
            if(handler != null && !this.completeHandlers.contains(handler)) {
                this.completeHandlers.add(handler);
            }
            return this;
        }
    }

    // XOR-decodes the slice [start, end) of encodedData with the given key.
    private static String decode(int start, int end, int key) {
        // The output length is end minus start: decode(0, 39, key) gives 39 characters. start must
        // not be greater than end, and end must not be greater than the array length; otherwise
        // the array allocation or the indexing throws.
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; index++) {
            // Each short is XORed with the same key, and the cast keeps only the low 16 bits as
            // the character.
            chars[index] = (char) (encodedData[start + index] ^ key);
        }
        return new String(chars);
    }
}
