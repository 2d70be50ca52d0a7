/*
 * Keeps a single shared, size-bounded cache of bitmaps keyed by a numeric id, and fetches missing
 * ones over the network. A caller may first park a BitmapCallback with registerCallback, then call
 * loadBitmap with the same id and a URL. The bitmap is downloaded and decoded on a background
 * task, shrunk to fit a 60 dp square, reported as an event and stored in the cache. A completion
 * step then hands the cached value to the parked callback. The callbacks map is the state shared
 * between registration and delivery.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.db.AdEventReporter;
import com.ss.android.downloadlib.deeplink.AsyncTaskBuilder;
import com.ss.android.downloadlib.deeplink.JsonUtils;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.LruCache;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BitmapCache extends LruCache<Long, Bitmap> {
    /**
     * At most one pending callback per id: a later registration replaces the earlier one. Soft
     * references let a callback be collected before delivery, in which case it is silently
     * skipped.
     */
    private final Map<Long, SoftReference<BitmapCallback>> callbacks = new HashMap<>();

    private static short[] charTable = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0};

    /**
     * Returns 1 when the image already fits, else the smaller of the two rounded scale ratios.
     * Example: 600x300 into 180x180 gives 3.33→3 and 1.67→2, so 2. A very narrow image can round a
     * ratio to 0, e.g. 50 wide gives 0.28→0.
     */
    private static int calculateInSampleSize(int dstWidth, int dstHeight, BitmapFactory.Options op) {
        int width = op.outWidth;
        int height = op.outHeight;
        if (width <= dstWidth && height <= dstHeight) {
            return 1;
        } else {
            float widthScale = (float) width / dstWidth;
            float heightScale = (float) height / dstHeight;
            return Math.min(Math.round(widthScale), Math.round(heightScale));
        }
    }

    /**
     * Private so the holder below is the only place an instance is built.
     */
    private BitmapCache() {
        super(8, 8);
    }

    /**
     * Holder idiom: the instance is created when InstanceHolder is first loaded, on the first call
     * here, and class initialization ensures it happens once.
     */
    public static BitmapCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * On a cache hit the callback runs at once on the caller's thread and is not stored. Otherwise
     * it waits in the map for loadBitmap's completion step.
     */
    public void registerCallback(long id, @NonNull BitmapCallback cb) {
        if (get(id) != null) {
            cb.onBitmapLoaded(get(id));
        } else {
            callbacks.put(id, new SoftReference<>(cb));
        }
    }

    /**
     * A cache hit delivers to, and removes, any parked callback without touching the network. An
     * empty URL tracks compliance event 12 and returns without notifying, so a parked callback
     * stays in the map.
     */
    public void loadBitmap(final long id, final long creativeId, final String url) {
        if (get(id) != null) {
            SoftReference<BitmapCallback> ref = callbacks.remove(id);
            if (ref != null && ref.get() != null) {
                ref.get().onBitmapLoaded(get(id));
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ComplianceEventTracker.track(12, creativeId);
            return;
        }
        AsyncTaskBuilder.create(new AsyncTaskBuilder.AsyncCallback<Object, Object>() {
            @Override
            public Object onResult(Object context) {
                InputStream is = null;
                try {
                    // A null connection skips decoding and caching, but the completion step still
                    // runs and delivers whatever get(id) returns.
                    IDownloadHttpConnection conn = DownloadComponentManager.downloadWithConnection(true, 0, url, null);
                    if (conn != null) {
                        is = new BufferedInputStream(conn.getInputStream());
                        // The mark lets reset() rewind after the bounds-only decode. If that first
                        // pass reads past the mark limit, reset() throws, and the outer catch logs
                        // it.
                        is.mark(is.available());
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(is, null, opt);
                        int width = opt.outWidth;
                        int height = opt.outHeight;
                        // Both target bounds are the same pixel size, so the sample size is
                        // computed against a square box.
                        int sizePx = JsonUtils.dip2Px(AdDownloadManager.getContext(), 60.0F);
                        opt.inSampleSize = calculateInSampleSize(sizePx, sizePx, opt);
                        opt.inJustDecodeBounds = false;
                        is.reset();
                        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
                        // The event records the source dimensions and the decoded byte count, or
                        // -1 when decoding returned null.
                        JSONObject logObject = new JSONObject();
                        try {
                            logObject.putOpt(decrypt(0, 17, 2938), decrypt(17, 28, 1992));
                            logObject.putOpt(decrypt(28, 41, 6627), width);
                            logObject.putOpt(decrypt(41, 54, 9388), height);
                            logObject.putOpt(decrypt(54, 62, 1513), bitmap == null ? -1 : bitmap.getByteCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AdEventReporter.getInstance().sendEventById(decrypt(62, 78, 3636), logObject, creativeId);
                        BitmapCache.this.put(id, bitmap);
                    }
                } catch (Exception e) {
                    AdLogger.getInstance().logException(e, decrypt(78, 100, 1857));
                } finally {
                    DownloadUtils.safeClose(is);
                }
                return null;
            }
        }, null)
                .setCallback(new AsyncTaskBuilder.AsyncCallback<Object, Object>() {
                    @Override
                    public Object onResult(Object context) {
                        // Removing before delivering ensures each parked callback fires at most
                        // once. It may receive null if the download or decode produced nothing.
                        SoftReference<BitmapCallback> ref = callbacks.remove(id);
                        if (ref != null && ref.get() != null) {
                            ref.get().onBitmapLoaded(BitmapCache.this.get(id));
                        }
                        return null;
                    }
                })
                .execute();
    }

    // Decodes an obfuscated string from the character table by XOR with the given key.
    private static String decrypt(int start, int end, int key) {
        // start is inclusive and end exclusive, so the result has end - start chars.
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (charTable[start + i] ^ key);
        }
        return new String(charArray);
    }

    private static class InstanceHolder {
        private static BitmapCache INSTANCE = new BitmapCache();
    }

    /**
     * Implementations should accept null, since the completion step passes whatever the cache
     * holds.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
