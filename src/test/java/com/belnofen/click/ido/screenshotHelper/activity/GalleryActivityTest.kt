/*
 * Checks the gallery pager that opens from a tap on the gallery tab's grid: deleting through the
 * app dialog and the system consent request, cancelling, deleting the last picture, sharing,
 * editing, and reloading on a saved-screenshot broadcast. GalleryFiles sets up one storage root
 * for the run, writes files with chosen modified times and checks outgoing intents. FakeMediaStore
 * takes the media authority, answers the row lookup and the delete request, and replays the user
 * agreeing. Every screen a test builds is closed afterwards.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dialog.MediaStoreHelper
import app.dialog.StringTable
import app.settings.ImageListFragment
import com.hysdmwlkj.kmfjpapp.R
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * paths is newest first: index 0 is a.jpg (3000), 1 is b.jpg and 2 is c.jpg, matching the grid
     * and pager positions.
     */
    private lateinit var paths: List<String>
    private val opened = ArrayList<ActivityController<*>>()

    // Closing every screen takes its receivers off LocalBroadcastManager, which outlives a test.
    @After
    fun closeScreens() {
        opened.asReversed().forEach { it.close() }
    }

    @Before
    fun threeScreenshots() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        GalleryFiles.useDeviceStorage()
        FakeMediaStore.install()
        paths = listOf(
            GalleryFiles.screenshot("c.jpg", 1_000),
            GalleryFiles.screenshot("b.jpg", 2_000),
            GalleryFiles.screenshot("a.jpg", 3_000)
        ).reversed()
    }

    @Test
    fun confirmingDeleteOnTheLastPageRemovesThePictureAndRefreshesThePagerAndTheList() {
        // Removing c.jpg before the main screen lists the folder leaves two pictures, so page 1
        // (b.jpg) is the last one.
        File(paths[2]).delete()
        val main = mainActivity()
        val controller = openGalleryAt(main, 1)
        val gallery = controller.get()

        gallery.findViewById<View>(R.id.delete_item_layout).performClick()
        // consent confirms the dialog, deletes the file and answers the system request with
        // RESULT_OK.
        FakeMediaStore.consent(gallery, latestDialog(), paths[1])

        assertFalse(File(paths[1]).exists())
        // One picture remains, so there is one page titled 1/1, and edit must now target a.jpg.
        assertEquals(1, gallery.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals("1/1", title(gallery))
        gallery.findViewById<View>(R.id.edit_layout).performClick()
        val edit = shadowOf(gallery).nextStartedActivity
        assertEquals(EditImgActivity::class.java.name, edit.component!!.className)
        assertTrue(GalleryFiles.carriesValue(edit, paths[0]))

        // After the gallery is closed and the looper idled, the main screen's grid must hold only
        // one item.
        controller.close()
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.supportFragmentManager.fragments.filterIsInstance<ImageListFragment>().single()
        assertEquals(1, list.requireView().findViewById<RecyclerView>(R.id.image_recyclerView).adapter!!.itemCount)
    }

    @Test
    fun cancellingDeleteKeepsThePicture() {
        val gallery = openGalleryAt(mainActivity(), 1).get()

        gallery.findViewById<View>(R.id.delete_item_layout).performClick()
        // The negative button cancels the delete, and idling lets the dismissal finish.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(File(paths[1]).exists())
        assertFalse(latestDialog().isShowing)
        // The file stays, the dialog is gone, and all three pages remain.
        assertEquals(3, gallery.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
    }

    @Test
    fun deletingTheLastPictureClosesTheGallery() {
        // Only a.jpg is left, so deleting it empties the gallery. The screen must then finish and
        // toast no_pic.
        File(paths[1]).delete()
        File(paths[2]).delete()
        val gallery = openGalleryAt(mainActivity(), 0).get()

        gallery.findViewById<View>(R.id.delete_item_layout).performClick()
        FakeMediaStore.consent(gallery, latestDialog(), paths[0])

        assertTrue(gallery.isFinishing)
        assertEquals(app.getString(R.string.no_pic), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareOffersTheCurrentPictureThroughAChooserForAResult() {
        val gallery = openGalleryAt(mainActivity(), 2).get()

        gallery.findViewById<View>(R.id.share_layout).performClick()

        val started = shadowOf(gallery).nextStartedActivityForResult
        // The chooser must be started for a result with request code 266, and its send intent must
        // carry a content URI to c.jpg.
        assertEquals(266, started.requestCode)
        GalleryFiles.assertShares(started.intent, paths[2])
    }

    @Test
    fun editOpensTheEditorOnTheCurrentPicture() {
        val gallery = openGalleryAt(mainActivity(), 2).get()

        gallery.findViewById<View>(R.id.edit_layout).performClick()

        val intent = shadowOf(gallery).nextStartedActivity
        assertEquals(EditImgActivity::class.java.name, intent.component!!.className)
        assertTrue(GalleryFiles.carriesValue(intent, paths[2]))
    }

    @Test
    fun aSavedScreenshotReloadsThePagerFromTheFirstPicture() {
        val gallery = openGalleryAt(mainActivity(), 2).get()
        // d.jpg, with time 4000, becomes the newest. The pager must then hold four pages and
        // restart at index 0 with the title 1/4.
        val newest = GalleryFiles.screenshot("d.jpg", 4_000)

        // This is a global broadcast, not a LocalBroadcastManager one.
        app.sendBroadcast(Intent(StringTable.screenshotSavedAction))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(File(newest).exists())
        assertEquals(4, gallery.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals(0, gallery.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertEquals("1/4", title(gallery))
    }

    private fun mainActivity(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }.get()

    /** Opens the gallery the way the app does: a tap on the gallery tab's grid. */
    private fun openGalleryAt(main: MainActivity, position: Int): ActivityController<GalleryActivity> {
        // Idling lets the grid bind its cells, since findViewHolderForAdapterPosition returns null
        // for a position that is not laid out.
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.supportFragmentManager.fragments.filterIsInstance<ImageListFragment>().single()
        val grid = list.requireView().findViewById<RecyclerView>(R.id.image_recyclerView)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().also { opened.add(it) }
    }

    private fun title(gallery: GalleryActivity) = gallery.findViewById<TextView>(R.id.gallery_title).text.toString()

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog
}

/** Files in the app's save folder, and checks on what the screens send out for them. */
internal object GalleryFiles {

    /**
     * Puts the public Pictures folder under the external storage root, as on a device, at one
     * root for the whole run (FileProvider keeps the roots it has read).
     */
    fun useDeviceStorage() {
        // The first call makes a temp directory and records its path in a system property. Later
        // tests in the same JVM read the property and reuse that directory.
        val root = File(System.getProperty(ROOT_KEY) ?: Files.createTempDirectory("gallery-storage").toString()
            .also { System.setProperty(ROOT_KEY, it) })
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath())
        // Deleting the save folder gives each test an empty one; screenshot recreates it through
        // ensureDirectory.
        File(MediaStoreHelper.getSaveDirectory()).deleteRecursively()
    }

    private const val ROOT_KEY = "gallery.test.storage"

    fun screenshot(name: String, modified: Long): String {
        val dir = MediaStoreHelper.getSaveDirectory()
        MediaStoreHelper.ensureDirectory(dir)
        val file = File(dir + name)
        // The content is three bytes, not a decodable image. The tests here only list, delete,
        // share and pass paths, and the modified time set next fixes their order.
        file.writeBytes(byteArrayOf(1, 2, 3))
        file.setLastModified(modified)
        return file.absolutePath
    }

    fun assertShares(chooser: Intent, path: String) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.hysdmwlkj.kmfjpapp.fileprovider", uri.authority)
        // The URI must be a content URI whose path ends with the file's name.
        assertTrue(uri.path!!.endsWith("/" + File(path).name))
    }

    fun carriesValue(intent: Intent, value: String): Boolean {
        val extras = intent.extras ?: return false
        // Any extra equal to the value counts, so the check does not depend on the key the screen
        // uses.
        return extras.keySet().any { extras.get(it) == value }
    }
}

/**
 * Stands in for the system's media provider: it knows a row for each picture, answers a delete
 * request with a pending intent, and, when the user consents, deletes the file as the system would.
 */
internal class FakeMediaStore : ContentProvider() {

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(arrayOf(MediaStore.Images.Media._ID))
        // A row comes back only when the first selection argument names an existing file. Its id
        // is the path's hash cut to its low 16 bits, so the same path always gets the same id.
        if (args != null && File(args[0]).exists()) {
            cursor.addRow(arrayOf<Any>(args[0].hashCode().toLong() and 0xffff))
        }
        return cursor
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        // Every call answers with an immutable pending intent under EXTRA_RESULT. consent later
        // reads the request the app launched from it.
        val consent = PendingIntent.getActivity(context, 0, Intent("test.DELETE_CONSENT"), PendingIntent.FLAG_IMMUTABLE)
        return Bundle().apply { putParcelable(MediaStore.EXTRA_RESULT, consent) }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    /**
     * delete reports one row removed without touching files; the file itself is removed in
     * consent.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int = 1
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int = 0

    companion object {
        fun install() {
            // Registers this provider for MediaStore.AUTHORITY, so the app's media queries and
            // calls reach it.
            Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        }

        /** Confirms the app's delete dialog, then plays the user accepting the system request. */
        fun consent(activity: ComponentActivity, dialog: AlertDialog, path: String) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The recorded intent-sender request supplies the request code that the app's result
            // callback is registered under.
            val request = shadowOf(activity).lastIntentSenderRequest
            // The file is deleted before the result is sent, so it is already gone when the app
            // handles RESULT_OK and reloads.
            File(path).delete()
            // Feeds RESULT_OK to the app's registered callback, just as when the user agrees, and
            // idling then runs the app's reaction.
            activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent())
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
