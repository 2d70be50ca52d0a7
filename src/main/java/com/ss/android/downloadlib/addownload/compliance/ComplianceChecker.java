/*
 * Runs a remote compliance check for an ad download and reports the outcome through a
 * ComplianceCallback and status events. checkCompliance checks that a network client exists, then
 * on the DownloadExecutor builds a JSON body, posts it, and sends the reply to handleResponse.
 * Each network error goes to retryRequest, which re-posts the same body. retryCount is shared by
 * every check through the singleton, so checks running at once affect each other's endpoint choice
 * and retry budget.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.config.ResponseListener;
import com.ss.android.downloadlib.DownloadExecutor;
import com.ss.android.downloadlib.ErrorTracker;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.downloadlib.db.AdEventReporter;
import com.ss.android.downloadlib.log.AdLogger;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ComplianceChecker {
    /**
     * Character data read only through $(start, end, key); each string a caller needs is a slice
     * of this array, so the index ranges in the calls must stay in step with its contents.
     */
    private static short[] $ = {793, 782, 792, 795, 772, 773, 792, 782, 843, 776, 772, 773, 799, 782, 773, 799, 843,
            770, 792, 843, 773, 798, 775, 775, 5090, 5065, 5073, 5064, 5066, 5065, 5063, 5058, 5099, 5071, 5075, 5071,
            5099, 5063, 5076, 5069, 5059, 5074, 5102, 5059, 5066, 5078, 5059, 5076, 4998, 5078, 5063, 5076, 5077, 5059,
            5108, 5059, 5077, 5078, 5065, 5064, 5077, 5059, 22033, 23311, 30227, 30622, 18255, 17969, -2482, -32075,
            29519, 23884, 22735, -32105, 2688, 2699, 2707, 2698, 2696, 2699, 2693, 2688, 2747, 2705, 2710, 2696, 3103,
            3086, 3084, 3076, 3086, 3080, 3082, 3120, 3073, 3086, 3074, 3082, 5228, 5230, 5219, 5219, 5200, 5244, 5228,
            5226, 5217, 5226, 3837, 3819, 3808, 3818, 3819, 3836, 3793, 3838, 3823, 3821, 3813, 3823, 3817, 3819, 3793,
            3808, 3823, 3811, 3819, 5646, 5656, 5651, 5657, 5656, 5647, 5666, 5643, 5656, 5647, 5646, 5652, 5650, 5651,
            458, 461, 470, 459, 476, 5393, 5404, 4284, 4270, 4265, 4244, 4286, 4281, 4263, 4331, 4258, 4280, 4331, 4261,
            4286, 4263, 4263, 4068, 4086, 4081, 4044, 4070, 4065, 4095, 8451, 8450, 8450, 8471, 8459, 8462, 8457, 8460,
            8519, 8462, 8468, 8519, 8457, 8466, 8459, 8459, 851, 834, 849, 834, 846, 771, 833, 854, 842, 847, 839, 771,
            838, 849, 849, 844, 849, 3703, 3691, 3691, 3695, 3692, 3621, 3632, 3632, 3710, 3695, 3695, 3692, 3633, 3709,
            3686, 3691, 3706, 3692, 3705, 3702, 3706, 3699, 3707, 3633, 3708, 3696, 3698, 2428, 2400, 2400, 2404, 2407,
            2350, 2363, 2363, 2421, 2404, 2404, 2407, 2362, 2422, 2413, 2400, 2417, 2407, 2418, 2429, 2417, 2424, 2416,
            2361, 2422, 2362, 2423, 2427, 2425, 4709, 4649, 4671, 4665, 4670, 4645, 4647, 4655, 4664, 4709, 4651, 4666,
            4643, 4709, 4651, 4666, 4666, 4709, 4654, 4655, 4655, 4666, 4629, 4646, 4643, 4644, 4641, 7944, 7961, 7961,
            7941, 7936, 7946, 7944, 7965, 7936, 7942, 7943, 8006, 7939, 7962, 7942, 7943, 8018, 8009, 7946, 7937, 7944,
            7963, 7962, 7948, 7965, 8020, 7964, 7965, 7951, 8004, 8017, 6275, 6280, 6288, 6281, 6283, 6280, 6278, 6275,
            6328, 6282, 6286, 6290, 6286, 6328, 6282, 6278, 6293, 6284, 6274, 6291, 6328, 6273, 6278, 6286, 6283, 6328,
            6276, 6280, 6275, 6274, 7666, 7664, 7649, 7626, 7672, 7676, 7648, 7676, 7626, 7672, 7668, 7655, 7678, 7664,
            7649, 7626, 7670, 7674, 7672, 7653, 7673, 7676, 7668, 7675, 7670, 7664, 7626, 7664, 7655, 7655, 7674, 7655,
            9003, 8992, 9016, 8993, 8995, 8992, 9006, 9003, 8976, 8994, 8998, 9018, 8998, 8976, 8994, 9006, 9021, 8996,
            9002, 9019, 8976, 9020, 9018, 9004, 9004, 9002, 9020, 9020, 8976, 9021, 9002, 9020, 9018, 8995, 9019, 6631,
            6629, 6644, 6623, 6637, 6633, 6645, 6633, 6623, 6637, 6625, 6642, 6635, 6629, 6644, 6623, 6627, 6639, 6637,
            6640, 6636, 6633, 6625, 6638, 6627, 6629, 6623, 6643, 6645, 6627, 6627, 6629, 6643, 6643, 1408, 1410, 1427,
            1443, 1416, 1424, 1417, 1419, 1416, 1414, 1411, 1449, 1410, 1427, 1424, 1416, 1429, 1420, 1441, 1414, 1412,
            1427, 1416, 1429, 1438, 1479, 1498, 1498, 1479, 1449, 1458, 1451, 1451};
    /**
     * Picks the endpoint and bounds the retries; it is reset to 0 after a non-empty response or
     * when the retries run out, but not after an empty response.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * While fewer than 3 retries have been made the first host string is used, then the second;
     * the same path is appended to either, so counts 0, 1 and 2 go to the first host and 3 to 6 go
     * to the second.
     */
    private String buildEndpoint() {
        return new StringBuilder().append(retryCount.get() < 3 ? $(203, 230, 3615) : $(230, 259, 2324))
                .append($(259, 286, 4682)).toString();
    }

    /**
     * A success hands the raw reply to handleResponse and any error goes to retryRequest with the
     * same body, so one check can loop here several times before the callback fires.
     */
    private void sendRequest(@NonNull AdModelWrapper model, String url, byte[] body, ComplianceCallback callback) {
        AdDownloadManager.getNetworkClient().post(url, body, $(286, 317, 8041), 0, new ResponseListener() {
            @Override
            public void onResponse(String rawJson) {
                handleResponse(model, rawJson, callback);
            }

            @Override
            public void onError(Throwable e) {
                retryRequest(model, url, body, callback);
            }
        });
    }

    // 单例实现

    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance call, which creates the single
         * instance lazily.
         */
        private static ComplianceChecker instance = new ComplianceChecker();
    }

    private ComplianceChecker() {

    }

    public static ComplianceChecker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Without a network client, the check fails at once on the caller's thread with status 401,
     * and nothing is queued.
     */
    public void checkCompliance(AdModelWrapper model, ComplianceCallback callback) {
        if (AdDownloadManager.getNetworkClient() == null) {
            AdLogger.getInstance().log($(448, 481, 1511));
            sendStatusEvent(401, model);
            callback.onFailure();
            return;
        }
        // The body is built and posted on the executor thread rather than the caller's, with the
        // flag set to true and id 4.
        DownloadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sendRequest(model, buildEndpoint(), buildRequestBody(model, true, 4), callback);
            }
        });
    }

    /**
     * The url argument is ignored and the endpoint is rebuilt, so the host switch takes effect.
     * Trace: the first attempt plus 6 retries gives 7 posts in all, and the 7th error reaches the
     * else branch.
     */
    private void retryRequest(AdModelWrapper model, String url, byte[] body, ComplianceCallback callback) {
        if (retryCount.get() < 6) {
            retryCount.incrementAndGet();
            sendRequest(model, buildEndpoint(), body, callback);
        } else {
            showMessage($(62, 74, 2370));
            // Resetting before the failure callback lets the next check start again from the first
            // host.
            retryCount.set(0);
            sendStatusEvent(402, model);
            callback.onFailure();
        }
    }

    /**
     * The action is posted to ErrorTracker's handler, so the dispatch runs on that handler's
     * thread and not on the network callback's thread.
     */
    private void showMessage(String message) {
        ErrorTracker.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdDownloadManager.getDownloadDispatcher().dispatchAction(6, AdDownloadManager.getContext(), null, message, null, 0);
            }
        });
    }

    /**
     * Every body carries the ad id, the app name and the constant 50. The flag then selects either
     * the host package and app id (plus id when positive) or the source type and the deep link web
     * url.
     */
    private byte[] buildRequestBody(AdModelWrapper model, boolean isShowToast, int id) {
        JSONObject body = new JSONObject();
        try {
            body.put($(74, 86, 2788), model.getAdId());
            body.put($(86, 98, 3183), model.getAppName());
            body.put($(98, 108, 5135), 50);
            if (isShowToast) {
                body.put($(108, 127, 3726), AdDownloadManager.getContext().getPackageName());
                body.put($(127, 141, 5757), AdDownloadManager.getAppInfo().appId);
                // A zero or negative id leaves this field out; checkCompliance always passes 4.
                if (id > 0) {
                    body.put($(141, 146, 441), id);
                }
            } else {
                body.put($(146, 148, 5496), String.valueOf(model.getSourceType()));
                // The web url is put even when empty, with only a log line. With no deep link the
                // field is left out and only a log line is written.
                if (model.getDownloadModel().getDeepLink() != null) {
                    if (TextUtils.isEmpty(model.getDownloadModel().getDeepLink().getWebUrl())) {
                        AdLogger.getInstance().log($(148, 163, 4299));
                    }
                    body.put($(163, 170, 3987), model.getDownloadModel().getDeepLink().getWebUrl());
                } else  {
                    AdLogger.getInstance().log($(170, 186, 8551));
                }
            }
        } catch (Exception e) {
            // A failure partway through still returns the fields that were put before the
            // exception.
            AdLogger.getInstance().log($(186, 203, 803));
        }
        // The bytes are encoded with the platform default charset.
        return body.toString().getBytes();
    }

    /**
     * Maps the reply to an outcome: empty gives 404, a non-zero status gives 403, an empty page
     * url gives 405, and otherwise onSuccess receives the page url.
     */
    private void handleResponse(@NonNull AdModelWrapper model, String rawJson, ComplianceCallback callback) {
        try {
            if (TextUtils.isEmpty(rawJson)) {
                AdLogger.getInstance().log($(0, 24, 875));
                sendStatusEvent(404, model);
                callback.onFailure();
                return;
            }
            // The reset comes only after a non-empty reply, so the next request from any check
            // starts on the first host.
            retryCount.set(0);
            ComplianceConfig info = ComplianceConfig.fromJson(rawJson);
            if (info.getStatus() != 0) {
                sendStatusEvent(403, model);
                callback.onFailure();
                return;
            }
            if (TextUtils.isEmpty(info.getPageUrl())) {
                sendStatusEvent(405, model);
                callback.onFailure();
            } else {
                callback.onSuccess(info.getPageUrl());
            }
        } catch (Exception e) {
            // A parse exception fails the check without sending a status event.
            AdLogger.getInstance().logException(e, $(24, 62, 5030));
            callback.onFailure();
        }

    }

    // 事件上报

    public void sendStatusEvent(int status, AdModelWrapper model) {
        // Wraps the status code in a fresh JSON object and reports it under a fixed event name
        // together with the model.
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt($(317, 347, 6375), status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithObject($(347, 379, 7573), extra, model);
    }

    /**
     * Writes the status into the caller's own JSONObject, so the caller sees the added key
     * afterwards.
     */
    public void sendStatusEventWithExtra(int status, AdModelWrapper model, JSONObject extra) {
        try {
            extra.putOpt($(379, 414, 9039), status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithObject($(414, 448, 6528), extra, model);
    }

    /**
     * Rebuilds a string from the half-open range [start, end) of $, XOR-ing each short with key;
     * for example (0, 24, 875) yields 24 characters.
     */
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ($[start + i] ^ key);
        }
        return new String(chars);
    }
}
