/*
 * Drives the main screen's gallery tab under Robolectric and checks what it lists, asks for, opens
 * and reloads. It then checks the MediaStoreHelper calls that the list is built on: paths newest
 * first, a fresh listing on each call, a callback that answers before the call returns, jpg names
 * in the save folder, and deletion. Each test starts with storage permissions granted, an empty
 * save folder under a shared storage root, and FakeMediaStore registered for the media authority.
 * Every activity a test opens is recorded so that @After can close it.
 */
package app.settings

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.dialog.MediaStoreHelper
import app.dialog.StringTable
import com.belnofen.click.ido.screenshotHelper.activity.FakeMediaStore
import com.belnofen.click.ido.screenshotHelper.activity.GalleryActivity
import com.belnofen.click.ido.screenshotHelper.activity.GalleryFiles
import com.belnofen.click.ido.screenshotHelper.activity.MainActivity
import com.hysdmwlkj.kmfjpapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageListFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds the controllers of every activity a test builds, in opening order. closeScreens walks
     * the list backwards, so the latest screen closes first.
     */
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun grantStorageAndEmptyTheFolder() {
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        GalleryFiles.useDeviceStorage()
        FakeMediaStore.install()
    }

    // Closing every screen takes its receivers off LocalBroadcastManager, which outlives a test.
    @After
    fun closeScreens() {
        opened.asReversed().forEach { it.close() }
    }

    // --- the gallery tab ---

    @Test
    fun galleryTabListsTheScreenshotsOfTheSaveFolder() {
        // The modified times 1000, 2000 and 3000 give a fixed newest-first order of c, b, a.
        screenshot("a.jpg", 1_000)
        screenshot("b.jpg", 2_000)
        screenshot("c.jpg", 3_000)

        val grid = grid(openGalleryTab())

        assertEquals(3, grid.adapter!!.itemCount)
    }

    @Test
    fun withoutStorageAccessTheTabAsksForItInsteadOfListing() {
        // Only the read permissions are denied, and the write grant from @Before stays. The tab
        // must show its permission layout and never attach an adapter to the grid.
        shadowOf(app).denyPermissions(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        screenshot("a.jpg", 1_000)

        val fragment = openGalleryTab()

        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.get_per_layout).visibility)
        assertNull(grid(fragment).adapter)
    }

    @Test
    fun tappingAPictureOpensTheGalleryOnThatPicture() {
        screenshot("a.jpg", 1_000)
        screenshot("b.jpg", 2_000)
        screenshot("c.jpg", 3_000)
        val grid = grid(openGalleryTab())

        // Position 1 is the middle picture of three (b.jpg, newest first). The gallery must open
        // on page index 1 and show the one-based title 2/3.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, intent.component!!.className)

        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().also { opened.add(it) }.get()
        assertEquals(1, gallery.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertEquals("2/3", gallery.findViewById<android.widget.TextView>(R.id.gallery_title).text.toString())
    }

    @Test
    fun aRefreshBroadcastReloadsTheList() {
        screenshot("a.jpg", 1_000)
        val grid = grid(openGalleryTab())
        // This file is written after the tab has listed one file, so the count only reaches 2 if
        // the broadcast makes the list load again.
        screenshot("b.jpg", 2_000)

        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(StringTable.localScreenshotSavedAction))
        // LocalBroadcastManager delivers on the main looper, so the looper must be idled before
        // counting.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, grid.adapter!!.itemCount)
    }

    // --- the rules the list rests on: MediaStoreHelper ---

    @Test
    fun imagePathsAreTheFolderNewestFirst() {
        val old = screenshot("x.jpg", 1_000)
        val newest = screenshot("y.jpg", 3_000)
        val middle = screenshot("z.jpg", 2_000)

        // The files are created in the order x, y, z with times 1000, 3000, 2000. The expected y,
        // z, x therefore shows the order comes from last-modified time, not from name or creation.
        assertEquals(listOf(newest, middle, old), MediaStoreHelper.getImagePaths())
    }

    @Test
    fun imagePathsAreListedAgainOnEachCall() {
        val first = screenshot("x.jpg", 1_000)
        assertEquals(listOf(first), MediaStoreHelper.getImagePaths())

        // Deleting x and adding y between the two calls checks that no earlier result is reused:
        // the second call must see only y.
        File(first).delete()
        val second = screenshot("y.jpg", 2_000)

        assertEquals(listOf(second), MediaStoreHelper.getImagePaths())
    }

    @Test
    fun loadImagePathsAnswersBeforeItReturns() {
        val path = screenshot("x.jpg", 1_000)
        var loaded: List<String>? = null

        MediaStoreHelper.loadImagePaths(app, object : MediaStoreHelper.LoadCallback {
            override fun onPathsLoaded(imagePaths: ArrayList<String>) {
                loaded = imagePaths
            }
        })

        // loaded is checked straight after the call, with no looper idling, so the callback must
        // have run before loadImagePaths returned.
        assertEquals(listOf(path), loaded)
    }

    @Test
    fun aSavedScreenshotGetsANewJpgNameInTheSaveFolder() {
        val dir = MediaStoreHelper.getSaveDirectory()
        MediaStoreHelper.ensureDirectory(dir)
        val name = MediaStoreHelper.generateFileName()
        // dir and name are joined with no separator. The listing check below only holds if the
        // save directory string already ends with one.
        File(dir + name).writeBytes(byteArrayOf(1))

        assertTrue(name.endsWith(".jpg"))
        assertEquals(listOf(File(dir + name).absolutePath), MediaStoreHelper.getImagePaths())
    }

    @Test
    fun deleteImageRemovesTheFile() {
        val path = screenshot("x.jpg", 1_000)

        // deleteImage must report true, remove the file and leave the folder listing empty.
        assertTrue(MediaStoreHelper.deleteImage(path, app))
        assertFalse(File(path).exists())
        assertEquals(emptyList<String>(), MediaStoreHelper.getImagePaths())
    }

    @Test
    fun deleteImageIsFalseWhenThereIsNoSuchFile() {
        // A path in the save folder that was never written must make deleteImage return false.
        assertFalse(MediaStoreHelper.deleteImage(MediaStoreHelper.getSaveDirectory() + "none.jpg", app))
    }

    private fun screenshot(name: String, modified: Long) = GalleryFiles.screenshot(name, modified)

    private fun openGalleryTab(): ImageListFragment {
        // setup takes the activity through create, start and resume. Idling then runs the posted
        // work, such as fragment transactions, before the tab is looked up. single fails unless
        // there is exactly one ImageListFragment.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }.get()
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.filterIsInstance<ImageListFragment>().single()
    }

    private fun grid(fragment: ImageListFragment): RecyclerView =
        fragment.requireView().findViewById(R.id.image_recyclerView)
}
