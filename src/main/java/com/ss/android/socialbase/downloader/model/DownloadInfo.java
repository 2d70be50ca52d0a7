/*
 * A mutable bean with no validation or locking on its plain fields. Most fields have a getter and
 * setter; firstSpeedTime, allConnectTime, downloadPrepareTime and realDownloadTime have getters
 * only, so nothing in this class moves them from 0. Only tempCacheData may be written from several
 * threads without outside locking.
 */
package com.ss.android.socialbase.downloader.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The download engine's record of one download, as plain data.
 */
public class DownloadInfo {
    private int id;
    private String url;
    private String mimeType;
    /**
     * Stored as given: the setters neither reject negatives nor compare curBytes with totalBytes,
     * so callers computing progress must handle a totalBytes of 0 themselves.
     */
    private long curBytes;
    private long totalBytes;
    /**
     * A plain int with no range check here.
     */
    private int realStatus;
    private long firstSpeedTime;
    private long allConnectTime;
    private long downloadPrepareTime;
    private long realDownloadTime;
    /**
     * Taken as given, including 0 or negative values.
     */
    private int chunkCount;
    private String title;
    private String networkQuality;
    private String savePath;
    private String name;
    /**
     * Final, so every getTempCacheData call returns this same map for the life of the record.
     * ConcurrentHashMap rejects null keys and null values with NullPointerException, so callers
     * must not put nulls.
     */
    private final Map<String, Object> tempCacheData = new ConcurrentHashMap<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getRealStatus() {
        return realStatus;
    }

    public void setRealStatus(int realStatus) {
        this.realStatus = realStatus;
    }

    public long getFirstSpeedTime() {
        return firstSpeedTime;
    }

    public long getAllConnectTime() {
        return allConnectTime;
    }

    public long getDownloadPrepareTime() {
        return downloadPrepareTime;
    }

    public long getRealDownloadTime() {
        return realDownloadTime;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNetworkQuality() {
        return networkQuality;
    }

    public void setNetworkQuality(String networkQuality) {
        this.networkQuality = networkQuality;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The live map: what a caller puts in stays.
     */
    public Map<String, Object> getTempCacheData() {
        return tempCacheData;
    }
}
