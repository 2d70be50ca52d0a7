package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.downloadlib.db.AdEventReporter;

/**
 * The compliance events of the deep-link and icon paths: a code goes out as ComplianceChecker's
 * status event, a label as AdEventReporter's event for the ad.
 */
class ComplianceEventTracker {
    static void track(int code, long adId) {
        track(code, AdInfoCache.getInstance().getModelWrapper(adId));
    }

    static void track(int code, AdModelWrapper model) {
        ComplianceChecker.getInstance().sendStatusEvent(code, model);
    }

    static void track(String label, AdModelWrapper model) {
        AdEventReporter.getInstance().sendEventWithObject(label, null, model);
    }

    static void report(String label, long adId) {
        AdEventReporter.getInstance().sendEventById(label, null, adId);
    }
}
