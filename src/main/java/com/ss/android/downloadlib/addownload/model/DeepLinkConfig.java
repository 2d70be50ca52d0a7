package com.ss.android.downloadlib.addownload.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The deep-link answer saved for an ad: its urls and packages, and the header pairs. It is found
 * again under combineIds(linkId, adId).
 */
public class DeepLinkConfig {
    public long linkId;
    public long adId;
    public String deepLinkUrl;
    public String fallbackUrl;
    public String packageName;
    public String downloadUrl;
    public String webUrl;
    public String targetPackage;
    public final List<Pair<String, String>> params = new ArrayList<>();

    public long getLinkId() {
        return combineIds(linkId, adId);
    }

    public static long combineIds(long linkId, long adId) {
        return 31 * linkId + adId;
    }
}
