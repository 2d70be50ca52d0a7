/*
 * Keeps deep-link configs in a process-wide concurrent map, so that a config passed to saveConfig
 * is found again by findConfig with the same link id and ad id.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.model.DeepLinkConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The saved deep-link configs, in memory, by DeepLinkConfig.combineIds(linkId, adId).
 */
public class DeepLinkRepository {
    private static final DeepLinkRepository INSTANCE = new DeepLinkRepository();
    private final Map<Long, DeepLinkConfig> configs = new ConcurrentHashMap<>();

    public static DeepLinkRepository getInstance() {
        return INSTANCE;
    }

    public DeepLinkConfig findConfig(long linkId, long adId) {
        return configs.get(DeepLinkConfig.combineIds(linkId, adId));
    }

    public void saveConfig(DeepLinkConfig config) {
        // getLinkId gives the combined key, so linkId 2 with adId 5 is stored under 31*2+5 = 67.
        configs.put(config.getLinkId(), config);
    }
}
