package com.ss.android.downloadlib.addownload.compliance;

/**
 * The answer of ComplianceChecker.checkCompliance: the compliance page url, or a failure.
 */
public interface ComplianceCallback {
    void onSuccess(String pageUrl);

    void onFailure();
}
