/*
 * Robolectric tests with native graphics open ScreenshotPopupActivity the way FloatBtnService
 * does, on a red 60x40 JPEG written before each test. They check that the popup shows the image,
 * and that it keeps the image when a new intent or a refresh arrives without a path. They also
 * cover deleting after consent, sharing, and closing when no path is given. aRedScreenshot grants
 * read access, points GalleryFiles at device storage and installs FakeMediaStore before writing
 * the file, so path is set before any test body runs. Popups opened through openPopup are recorded
 * in opened and closed in reverse after each test. The image appears only after the looper idles
 * and real time passes, so waitFor polls for it.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.MediaStoreHelper
import app.dialog.StringTable
import com.belnofen.click.ido.screenshotHelper.service.FloatBtnService
import com.hysdmwlkj.kmfjpapp.R
import io.getstream.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenshotPopupActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var path: String
    private val opened = ArrayList<ActivityController<*>>()

    @After
    fun closeScreens() {
        opened.asReversed().forEach { it.close() }
    }

    @Before
    fun aRedScreenshot() {
        // Both permissions are granted: READ_MEDIA_IMAGES covers newer API levels and
        // READ_EXTERNAL_STORAGE older ones.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        GalleryFiles.useDeviceStorage()
        FakeMediaStore.install()
        val dir = MediaStoreHelper.getSaveDirectory()
        MediaStoreHelper.ensureDirectory(dir)
        path = dir + MediaStoreHelper.generateFileName()
        // A solid red image lets isRed tell the screenshot apart from an empty or placeholder
        // drawable.
        val bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.RED)
        // Quality 100 keeps the centre pixel well inside isRed's bounds despite JPEG compression.
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    @Test
    fun thePopupShowsTheScreenshot() {
        val popup = openPopup()
        val photoView = popup.findViewById<PhotoView>(R.id.pop_image)

        // The takeIf keeps polling until the drawable holds the red screenshot rather than any
        // earlier bitmap.
        val shown = waitFor { (photoView.drawable as? BitmapDrawable)?.bitmap?.takeIf { isRed(it) } }

        assertFalse(popup.isFinishing)
        assertTrue(isRed(shown))
        // On Robolectric's default 320x470dp screen the Share/Edit/Delete row shows whole.
        val row = popup.findViewById<View>(R.id.pop_bottom_layout)
        val visible = Rect()
        assertTrue(row.getGlobalVisibleRect(visible))
        // Equal heights mean no part of the row is clipped off the screen.
        assertEquals(row.height, visible.height())
    }

    @Test
    fun aNewIntentOrRefreshWithoutAPathKeepsTheScreenshot() {
        val popup = openPopup()
        @Suppress("UNCHECKED_CAST")
        (opened.last() as ActivityController<ScreenshotPopupActivity>).newIntent(Intent())
        app.sendBroadcast(Intent(StringTable.refreshImageAction))

        val shown = waitFor { (popup.findViewById<PhotoView>(R.id.pop_image).drawable as? BitmapDrawable)?.bitmap }

        assertFalse(popup.isFinishing)
        assertTrue(isRed(shown))
    }

    @Test
    fun confirmingDeleteRemovesTheScreenshotAndClosesThePopup() {
        val popup = openPopup()
        var refreshed = false
        // The receiver is registered on the local broadcast manager; refreshed turns true once the
        // popup sends the delete action there.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshed = true
            }
        }, IntentFilter(StringTable.deleteLocalBroadcastAction))

        popup.findViewById<View>(R.id.pop_delete_layout).performClick()
        FakeMediaStore.consent(popup, ShadowDialog.getLatestDialog() as AlertDialog, path)

        assertFalse(File(path).exists())
        assertTrue(popup.isFinishing)
        assertTrue(refreshed)
        assertEquals(app.getString(R.string.delete_ok), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareStartsAChooserAndTheResultClosesThePopup() {
        val popup = openPopup()

        popup.findViewById<View>(R.id.pop_share_layout).performClick()
        val started = shadowOf(popup).nextStartedActivityForResult

        // 222 is the request code the popup uses for the share chooser.
        assertEquals(222, started.requestCode)
        GalleryFiles.assertShares(started.intent, path)
        // Delivering RESULT_OK for the chooser makes the popup finish.
        shadowOf(popup).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(popup.isFinishing)
    }

    @Test
    fun withoutAPathThePopupCloses() {
        // Built with no intent, so there is no path: the popup finishes and shows the load error
        // toast.
        val popup = Robolectric.buildActivity(ScreenshotPopupActivity::class.java).setup().also { opened.add(it) }.get()

        assertTrue(popup.isFinishing)
        assertEquals(app.getString(R.string.load_img_error), ShadowToast.getTextOfLatestToast())
    }

    /** Opens the popup the way the float button service does after a screenshot. */
    private fun openPopup(): ScreenshotPopupActivity {
        // The service is built but not created; openPopup records its start on the application's
        // shadow, and that intent is replayed into the activity.
        val service = Robolectric.buildService(FloatBtnService::class.java).get()
        service.openPopup(path)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(ScreenshotPopupActivity::class.java, intent).setup().also { opened.add(it) }.get()
    }

    private fun <T : Any> waitFor(read: () -> T?): T {
        // 100 tries with a 50 ms sleep after each give about 5 s, as the error message states.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            // The first non-null read returns from waitFor at once.
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("not shown within 5 s")
    }

    private fun isRed(bitmap: Bitmap): Boolean {
        // Samples the centre pixel, (30, 20) for the 60x40 image; the thresholds leave room for
        // JPEG and scaling noise.
        val pixel = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60
    }
}
