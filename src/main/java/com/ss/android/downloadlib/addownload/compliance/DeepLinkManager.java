/*
 * Chooses how an ad's deep link download proceeds: through a cached or freshly fetched
 * DeepLinkConfig that opens TTDelegateActivity, or through resuming the normal download.
 * startDeepLinkDownload first looks up a saved config. If none is found, it builds a query url and
 * runs WebUrlCheckCallback asynchronously; that callback calls parseAndSaveConfig with the reply.
 * The Boolean result then either launches the delegate or calls resumeDownload. The class also
 * keeps one Activity through a soft reference for a single later takeActivity call, and offers a
 * settings-driven url check.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadlib.ErrorTracker;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.DownloadHandler;
import com.ss.android.downloadlib.addownload.model.AdInfoCache;
import com.ss.android.downloadlib.addownload.model.AdModelWrapper;
import com.ss.android.downloadlib.addownload.model.DeepLinkConfig;
import com.ss.android.downloadlib.deeplink.AsyncTaskBuilder;
import com.ss.android.downloadlib.deeplink.JsonUtils;
import com.ss.android.downloadlib.log.AdLogger;

import java.lang.ref.SoftReference;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeepLinkManager {
    /**
     * Character data used only through $(start, end, key); the index ranges in the calls depend on
     * the exact contents.
     */
    private static short[] $ = {8039, 8054, 8052, 8060, 8054, 8048, 8050, 4778, 4768, 4780, 4781, 4764, 4790, 4785,
            4783, 5426, 5411, 5411, 5388, 5437, 5426, 5438, 5430, 6363, 6346, 6344, 6336, 6346, 6348, 6350, 6388, 6341,
            6346, 6342, 6350, 4199, 4212, 4195, 4194, 4216, 4222, 4223, 4174, 4223, 4208, 4220, 4212, 9220, 9221, 9238,
            9221, 9228, 9231, 9232, 9221, 9234, 9279, 9230, 9217, 9229, 9221, 2526, 2497, 2498, 2503, 2509, 2519, 2545,
            2523, 2524, 2498, 8779, 8798, 8777, 8790, 8786, 8776, 8776, 8786, 8788, 8789, 8776, 7813, 7824, 7815, 7832,
            7836, 7814, 7814, 7836, 7834, 7835, 7850, 7835, 7828, 7832, 7824, 7309, 7320, 7311, 7312, 7316, 7310, 7310,
            7316, 7314, 7315, 7330, 7321, 7320, 7310, 7326, 861, 888, 848, 876, 863, 883, 881, 876, 880, 885, 893, 882,
            895, 889, 849, 893, 882, 893, 891, 889, 878, 828, 876, 893, 878, 879, 889, 846, 889, 879, 876, 883, 882,
            879, 889, 6622, 6619, 6624, 6611, 6607, 6624, 6604, 6615, 6608, 6600, 6624, 6622, 6607, 6607, 6624, 6619,
            6614, 6622, 6611, 6608, 6616, 2351, 2346, 2321, 2351, 2338, 2338, 2337, 2361, 2321, 2361, 2347, 2348, 2321,
            2363, 2364, 2338, 2321, 2364, 2347, 2345, 2347, 2358, 1810, 1815, 1812, 1867, 1867, 1867, 1810, 1887, 1876,
            1881, 1874, 1883, 1862, 1877, 1878, 1877, 1885, 1874, 1862, 1876, 1885, 1874, 1810, 1887, 1875, 1873, 1856,
            1867, 1867, 1867, 1810, 1864, 1875, 1865, 1864, 1877, 1885, 1875, 1868, 1885, 1883, 1881, 1810, 1887, 1875,
            1873, 1811, 1864, 1881, 1864, 1870, 1877, 1871, 1811, 1868, 1885, 1883, 1881, 1856, 1885, 1880, 1810, 1864,
            1875, 1865, 1864, 1877, 1885, 1875, 1810, 1887, 1875, 1873, 1811, 1864, 1881, 1864, 1870, 1877, 1871, 1811,
            1868, 1885, 1883, 1881, 1813, 1810, 1815, 2421, 2425, 2424, 2400, 2419, 2404, 2402, 2377, 2431, 2418, 6798,
            6809, 6797, 6793, 6809, 6799, 6792, 6845, 6796, 6796, 6837, 6802, 6810, 6803, 6876, 6811, 6809, 6792, 6832,
            6803, 6811, 6841, 6788, 6792, 6798, 6813, 6876, 6802, 6793, 6800, 6800, 3959, 3947, 3908, 3962, 3947, 3947,
            3908, 3967, 3954, 3962, 3959, 3956, 3964, 3908, 3951, 3945, 3938, 3908, 3944, 3955, 3956, 3948, 4415, 4403,
            4402, 4394, 4409, 4398, 4392, 4355, 4405, 4408, 4449, 6782, 3512, 3497, 3499, 3491, 3497, 3503, 3501, 3479,
            3494, 3497, 3493, 3501, 3573, 3508, 3496, 3496, 3500, 3503, 3558, 3571, 3571, 3517, 3500, 3500, 3503, 3570,
            3507, 3519, 3513, 3517, 3506, 3513, 3506, 3515, 3509, 3506, 3513, 3570, 3519, 3507, 3505, 3571, 3519, 3497,
            3503, 3496, 3507, 3505, 3513, 3502, 3571, 3517, 3500, 3509, 3571, 3517, 3500, 3500, 3571, 3500, 3511, 3515,
            3459, 3509, 3506, 3514, 3507, 3555, 8555, 8556, 8569, 8554, 8556, 8540, 8567, 8559, 8566, 8564, 8567, 8569,
            8572, 8504, 8560, 8569, 8566, 8572, 8564, 8573, 8554, 8504, 8566, 8557, 8564, 8564};

    /**
     * The singleton is created on the first getInstance call, when this holder class is
     * initialized.
     */
    private static class InstanceHolder {
        private static DeepLinkManager instance = new DeepLinkManager();
    }

    private DeepLinkManager() {

    }
    public static DeepLinkManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A SoftReference lets the garbage collector drop the Activity, so takeActivity can return
     * null even after setActivity.
     */
    private SoftReference<Activity> activityRef;

    /**
     * Finds the model by ad id, then finds the live handler by the model's download url;
     * continueDownload(true, true) is called only if such a handler exists.
     */
    public void resumeDownload(long adId) {
        final AdModelWrapper model = AdInfoCache.getInstance().getModelWrapper(adId);
        DownloadHandler handler = ErrorTracker.getInstance().findHandler(model.downloadModel.getDownloadUrl());
        if (handler != null) {
            // 继续下载
            handler.continueDownload(true, true);
        } else {
            // With no handler, the download does not resume; event 11 is tracked and a warning is
            // logged instead.
            ComplianceEventTracker.track(11, adId);
            AdLogger.getInstance().warn($(421, 447, 8472));
        }
    }


    public void launchDelegate(long id) {
        TTDelegateActivity.launch(id);
    }

    /**
     * Returns true only for an ad whose check is enabled in settings and whose non-empty web url
     * fails the configured pattern; every other case returns false.
     */
    public boolean isUnsafeDeepLink(DownloadModel model) {
        if (!model.isAd()) {
            return false;
        }

        // A setting of 0, or a missing one since optInt defaults to 0, turns the check off.
        if (AdDownloadManager.getSettings().optInt($(147, 168, 6591)) == 0) {
            return false;
        }

        String url = model.getDeepLink() == null ? null : model.getDeepLink().getWebUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The pattern is compiled on every call, from settings or from a built-in default.
        // matches() requires the whole url to match, so a url that merely contains a matching part
        // still counts as unsafe.
        Pattern pattern = Pattern.compile(AdDownloadManager.getSettings().optString($(168, 190, 2382),
                $(190, 278, 1852)));
        return !pattern.matcher(url).matches();
    }

    /**
     * One-shot: the reference is cleared, so a second call returns null until setActivity is
     * called again.
     */
    public Activity takeActivity() {
        Activity activity = activityRef == null ? null : activityRef.get();
        activityRef = null;
        return activity;
    }

    /**
     * Returns false only when there is neither a positive log-extra id nor a package name;
     * otherwise returns true, either after using a cached config or after starting the async
     * lookup.
     */
    public boolean startDeepLinkDownload(@NonNull AdModelWrapper model) {
        long logExtraId = 0L;
        if (!TextUtils.isEmpty(model.downloadModel.getLogExtra())) {
            try {
                // A parse failure or a missing key leaves logExtraId at 0.
                logExtraId = JsonUtils.getLong(new JSONObject(model.downloadModel.getLogExtra()), $(278, 288, 2326));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-positive id is tracked as event 3, but the flow goes on, since the package
            // name alone can still build a query.
            if (logExtraId <= 0) {
                ComplianceEventTracker.track(3, model);
            }
        } else {
            ComplianceEventTracker.track(9, model);
            AdLogger.getInstance().log($(288, 319, 6908));
        }
        final long adId = model.adId;
        final long finalLogExtraId = logExtraId;
        // A saved config for this pair of ids skips the network: its bitmap load starts and the
        // delegate is launched with its link id.
        DeepLinkConfig dlConfig = DeepLinkRepository.getInstance().findConfig(finalLogExtraId, adId);
        if (dlConfig != null) {
            BitmapCache.getInstance().loadBitmap(dlConfig.getLinkId(), adId, dlConfig.deepLinkUrl);
            launchDelegate(dlConfig.getLinkId());
            ComplianceEventTracker.track($(319, 341, 3867), model);
            return true;
        }
        // Query trace: for logExtraId 42 and package p, the result is prefix + 42 + separator +
        // prefix + p. With only a package name there is no separator, and with a non-positive id
        // and no package name the builder stays empty.
        StringBuilder idSb = new StringBuilder();
        if (finalLogExtraId > 0) {
            idSb.append($(341, 352, 4444));
            idSb.append(finalLogExtraId);
        }
        if (!TextUtils.isEmpty(model.downloadModel.getPackageName())) {
            if (idSb.length() > 0) {
                idSb.append($(352, 353, 6744));
            }
            idSb.append($(353, 366, 3528));
            idSb.append(model.downloadModel.getPackageName());
        }
        // With nothing to query, event 6 is tracked; this is the only path that returns false.
        if (idSb.length() <= 0) {
            ComplianceEventTracker.track(6, model);
            return false;
        }
        String url = $(366, 421, 3548) + idSb.toString();
        // WebUrlCheckCallback turns the url into a Boolean, which the callback below consumes.
        AsyncTaskBuilder.create(new WebUrlCheckCallback(this, finalLogExtraId, adId), url)
            .setCallback(new AsyncTaskBuilder.AsyncCallback<Boolean, Object>() {
                private static short[] $ = {8778, 8790, 8825, 8775, 8790, 8790, 8825, 8770, 8783, 8775, 8778, 8777,
                        8769, 8825, 8786, 8788, 8799, 8825, 8789, 8782, 8777, 8785};

                @Override
                public Object onResult(Boolean isJumped) {
                    if (isJumped) {
                        launchDelegate(DeepLinkConfig.combineIds(finalLogExtraId, adId));
                        ComplianceEventTracker.report($(0, 22, 8742), adId);
                    } else {
                        // 继续下载
                        resumeDownload(adId);
                    }
                    return null;
                }

                private static String $(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) ($[start + i] ^ key);
                    }
                    return new String(chars);
                }
            })
            .execute();
        // Returns before the lookup finishes, so the caller cannot tell whether the delegate or
        // the resumed download will follow.
        return true;
    }

    /**
     * Parses the lookup reply into a DeepLinkConfig keyed by logExtraId and adId, stores it and
     * starts its bitmap load. Returns false, after tracking event 7, when the data object is
     * missing or empty or when any exception occurs.
     */
    boolean parseAndSaveConfig(long logExtraId, long adId, String responseText) {
        try {
            JSONObject root = new JSONObject(responseText);
            JSONObject data = root.optJSONObject($(0, 7, 7959));
            if (data == null || data.length() == 0) {
                ComplianceEventTracker.track(7, adId);
                return false;
            }
            DeepLinkConfig config = new DeepLinkConfig();
            config.linkId = logExtraId;
            config.adId = adId;
            // optString yields an empty string for absent keys, so missing fields become "" rather
            // than null.
            config.deepLinkUrl = data.optString($(7, 15, 4803));
            config.fallbackUrl = data.optString($(15, 23, 5459));
            config.packageName = data.optString($(23, 35, 6315));
            config.downloadUrl = data.optString($(35, 47, 4113));
            config.webUrl = data.optString($(47, 61, 9312));
            config.targetPackage = data.optString($(61, 71, 2478));
            JSONArray headers = data.optJSONArray($(71, 82, 8763));
            if (headers != null) {
                for (int i = 0; i < headers.length(); i++) {
                    // Each array element must be a JSONObject; any other value makes the cast
                    // throw, which drops the whole config through the catch below.
                    JSONObject obj = (JSONObject) headers.get(i);
                    config.params.add(new Pair<>(obj.optString($(82, 97, 7925)), obj.optString($(97, 112, 7421))));
                }
            }
            // The config is saved before the bitmap load starts, in the same order as the
            // cached-config path in startDeepLinkDownload.
            DeepLinkRepository.getInstance().saveConfig(config);
            BitmapCache.getInstance().loadBitmap(config.getLinkId(), adId, config.deepLinkUrl);
            return true;
        } catch (Exception e) {
            AdLogger.getInstance().logException(e, $(112, 147, 796));
            ComplianceEventTracker.track(7, adId);
            return false;
        }
    }

    /**
     * Replaces any earlier reference; only the latest Activity can be taken.
     */
    public void setActivity(Activity activity) {
        activityRef = new SoftReference<>(activity);
    }

    /**
     * Rebuilds a string from [start, end) of $ by XOR-ing each short with key.
     */
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ($[start + i] ^ key);
        }
        return new String(chars);
    }
}
