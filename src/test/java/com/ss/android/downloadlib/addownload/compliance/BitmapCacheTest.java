/*
 * Tests the bitmap cache that loads an ad icon from a URL, scales it, and hands it to the callback
 * waiting on an id. Loading runs off the test thread, so results are polled with
 * ComplianceTestSupport.await. A second wait on the same id must be answered from the cache at
 * once.
 */
package com.ss.android.downloadlib.addownload.compliance;

import static com.ss.android.downloadlib.addownload.compliance.ComplianceTestSupport.ad;
import static com.ss.android.downloadlib.addownload.compliance.ComplianceTestSupport.await;
import static com.ss.android.downloadlib.addownload.compliance.ComplianceTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Copy-on-write because callbacks can arrive from worker threads while the test thread polls
     * the list.
     */
    private final List<Bitmap> handed = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        ComplianceTestSupport.register();
    }

    private void waitFor(long id) {
        BitmapCache.getInstance().registerCallback(id, handed::add);
    }

    @Test
    public void loads_the_icon_once_scaled_and_hands_it_to_the_waiting_callback() throws Exception {
        File png = folder.newFile("icon.png");
        // A blank 240 by 240 PNG; the cached icon must come back as 60 by 60, a quarter of each
        // side.
        ImageIO.write(new BufferedImage(240, 240, BufferedImage.TYPE_INT_ARGB), "png", png);
        waitFor(21);
        BitmapCache.getInstance().loadBitmap(21, 121, png.toURI().toString());
        await(() -> handed.size() == 1);
        Bitmap icon = handed.get(0);
        assertEquals(60, icon.getWidth());
        assertEquals(60, icon.getHeight());

        // With the file gone, the second callback can only be served from memory, and it is
        // checked at once with no await, as the identical instance.
        assertTrue(png.delete());
        waitFor(21);
        assertEquals(2, handed.size());
        assertSame(icon, handed.get(1));
    }

    @Test
    public void without_a_url_or_a_readable_icon_nothing_is_cached() throws Exception {
        ad(122, "com.example.icon", null);
        waitFor(22);
        // An empty URL must send an event with code 12 for ad 122 and never call the waiting
        // callback.
        BitmapCache.getInstance().loadBitmap(22, 122, "");
        assertTrue(sent(122, 12));
        assertTrue(handed.isEmpty());

        // A URL to a file that does not exist still answers the callback, but with null.
        BitmapCache.getInstance().loadBitmap(22, 122, new File(folder.getRoot(), "missing.png").toURI().toString());
        await(() -> handed.size() == 1);
        assertNull(handed.get(0));
    }
}
