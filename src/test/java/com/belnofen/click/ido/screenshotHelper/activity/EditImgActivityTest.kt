/*
 * Exercises the image editor screen end to end. Each test writes a PNG, opens the editor the way
 * the app does, works the bottom tools by clicks and touch drags, and then inspects the shown
 * bitmap, the one file saved in the save folder, the broadcasts and the toasts. Loading and saving
 * finish away from the test thread, so every wait goes through waitFor. The later tests call the
 * helpers those jobs rest on directly: BitmapUtils scaling, rotation and merging, the MatrixValues
 * inverse, MosaicUtils blocks and blur, and PaintView undo.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.BitmapUtils
import app.dialog.MatrixValues
import app.dialog.MediaStoreHelper
import app.dialog.StringTable
import com.belnofen.click.ido.screenshotHelper.view.crop.CropImageView
import com.belnofen.click.ido.screenshotHelper.view.imageview.ImageViewTouch
import com.belnofen.click.ido.screenshotHelper.view.mosaic.MosaicUtils
import com.belnofen.click.ido.screenshotHelper.view.paint.PaintView
import com.belnofen.click.ido.screenshotHelper.service.FloatBtnService
import com.hysdmwlkj.kmfjpapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditImgActivityTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * After a save, savedBitmap expects exactly one file in this folder.
     */
    private lateinit var saveDir: File

    @Before
    fun setUp() {
        // The gallery list creates the folder before the editor can be reached.
        MediaStoreHelper.ensureDirectory(MediaStoreHelper.getSaveDirectory())
        saveDir = File(MediaStoreHelper.getSaveDirectory())
    }

    // ---- the editor's jobs, through the screen as the app starts it ----

    @Test
    fun loadScalesTheLongestSideTo1500() {
        // The longest side is 3000, so the scale is 1500 / 3000 = 0.5, which gives 1500 x 500.
        val activity = open(png(3000, 1000) { _, _ -> Color.BLUE })
        val shown = shownBitmap(activity)
        assertEquals(1500, shown.width)
        assertEquals(500, shown.height)
    }

    @Test
    fun aPathThatCannotBeLoadedClosesTheScreen() {
        // No file exists at this path, so the load must fail, and the screen must finish and toast
        // failed_open_picture.
        val activity = start(File(context.filesDir, "missing.png").absolutePath)
        waitFor { activity.isFinishing }
        assertEquals(context.getString(R.string.failed_open_picture), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun turnRightRotatesTheImageClockwise() {
        val activity = open(halves())
        click(activity, R.id.rotate_layout)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rotateListView).visibility)
        // The rotate tool must open its list first; turn_right is one of its items.
        click(activity, R.id.turn_right_layout)
        val shown = shownBitmap(activity)
        // Width and height swap, so 200 x 100 becomes 100 x 200.
        assertEquals(100, shown.width)
        assertEquals(200, shown.height)
        // The green left half is now on top.
        assertEquals(Color.GREEN, shown.getPixel(50, 10))
        assertEquals(Color.BLUE, shown.getPixel(50, 190))
    }

    @Test
    fun flipLeftRightMirrorsTheImage() {
        val activity = open(halves())
        click(activity, R.id.rotate_layout)
        click(activity, R.id.left_right_layout)
        val shown = shownBitmap(activity)
        // A mirror maps x to 199 - x. x 10 therefore reads the old x 189 (blue), and x 190 reads
        // the old x 9 (green).
        assertEquals(Color.BLUE, shown.getPixel(10, 50))
        assertEquals(Color.GREEN, shown.getPixel(190, 50))
    }

    @Test
    fun saveWritesTheFileSendsTheBroadcastsAndCloses() {
        // Collects deliveries of the local saved action; exactly one is expected after the save.
        val local = ArrayList<Intent>()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                local.add(intent)
            }
        }, IntentFilter(StringTable.savedLocalBroadcastAction()))
        val activity = open(halves())
        click(activity, R.id.save_text)
        waitFor { activity.isFinishing }

        // No edit was made, so the saved picture keeps the loaded 200 x 100 size.
        val saved = savedBitmap()
        assertEquals(200, saved.width)
        assertEquals(100, saved.height)
        // The global broadcasts the application recorded must include the saved action and exactly
        // one path action.
        val sent = shadowOf(activity.application).broadcastIntents.map { it.action }
        assertTrue(sent.contains(StringTable.savedBroadcastAction()))
        val pathIntent = shadowOf(activity.application).broadcastIntents
            .single { it.action == StringTable.savedPathBroadcastAction() }
        // The path intent carries a single extra, and its string value must name a file that
        // exists.
        assertTrue(File(pathIntent.extras!!.run { getString(keySet().single()) }!!).isFile)
        // LocalBroadcastManager delivers on the main looper. waitFor idled that looper, so the
        // receiver has already run.
        assertEquals(1, local.size)
    }

    @Test
    fun paintStrokesAreMergedIntoTheSavedImage() {
        val activity = open(halves())
        click(activity, R.id.tag_layout)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.paintListView).visibility)
        // The stroke runs from 30% to 70% of the width, that is x 60 to 140 of the 200-wide
        // picture, and passes through the checked pixel (100, 50).
        strokeAcrossMiddle(activity, activity.findViewById<PaintView>(R.id.paintView))
        click(activity, R.id.save_text)
        waitFor { activity.isFinishing }
        // Red is the colour checked at start.
        assertReddish(savedBitmap().getPixel(100, 50))
    }

    @Test
    fun rotatingIsRefusedOncePainted() {
        val activity = open(halves())
        click(activity, R.id.tag_layout)
        strokeAcrossMiddle(activity, activity.findViewById<PaintView>(R.id.paintView))
        // With a stroke on the paint layer, the rotate tool must stay hidden and a rotate_error
        // toast must appear.
        click(activity, R.id.rotate_layout)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rotateListView).visibility)
        assertEquals(context.getString(R.string.rotate_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mosaicStrokesPixelateTheSavedImage() {
        // One-pixel black and white stripes: a block average is grey.
        val activity = open(png(200, 100) { x, _ -> if (x % 2 == 0) Color.BLACK else Color.WHITE })
        click(activity, R.id.mosaic_layout)
        strokeAcrossMiddle(activity, activity.findViewById(R.id.mosaicView))
        click(activity, R.id.save_text)
        waitFor { activity.isFinishing }
        val saved = savedBitmap()
        // Inside the 80 px brush the stripes are gone; above it they are kept.
        for (x in 60 until 140) {
            // Averaging a black column with a white one gives a red of about 127, inside 60..200.
            // An untouched stripe reads 0 or 255.
            assertTrue(Color.red(saved.getPixel(x, 50)) in 60..200)
        }
        // Row 2 lies well above the brush, and x 100 is an even column, so it must still be black
        // (red 0).
        assertTrue(Color.red(saved.getPixel(100, 2)) !in 60..200)
    }

    @Test
    fun aMosaicStrokeAfterATurnRevealsTheTurnedPicturesBlocks() {
        // Green left half, one-pixel stripes on the right: a turn right puts the stripes below.
        val activity = open(png(200, 100) { x, _ -> if (x < 100) Color.GREEN else if (x % 2 == 0) Color.BLACK else Color.WHITE })
        click(activity, R.id.mosaic_layout)
        click(activity, R.id.rotate_layout)
        click(activity, R.id.turn_right_layout)
        // The mosaic tool is left for a turn and then opened again. The stroke must show blocks of
        // the turned picture, not of the original.
        click(activity, R.id.mosaic_layout)
        strokeAcrossMiddle(activity, activity.findViewById(R.id.mosaicView))
        click(activity, R.id.save_text)
        waitFor { activity.isFinishing }
        val saved = savedBitmap()
        // After the turn the image is 100 x 200, and the striped right half now fills rows 100 to
        // 199.
        assertEquals(100, saved.width)
        // Just below the middle the brush shows the grey blocks of the turned stripes.
        for (y in 105 until 125) {
            assertTrue(Color.red(saved.getPixel(50, y)) in 60..200)
        }
    }

    @Test
    fun cropKeepsOnlyTheBoxedPart() {
        val activity = open(halves())
        click(activity, R.id.cut_layout)
        val cropView = activity.findViewById<CropImageView>(R.id.cropView)
        assertEquals(View.VISIBLE, cropView.visibility)
        // Drags the bottom-right corner to the middle, so the box holds the green left half.
        val box = cropView.getCropRect()
        // With four values, drag sends a down at the box's bottom-right corner, one move to the
        // middle of the bottom edge, and the up there.
        drag(cropView, floatArrayOf(box.right, box.bottom, box.centerX(), box.bottom))
        click(activity, R.id.save_text)
        waitFor { activity.isFinishing }
        val saved = savedBitmap()
        // A one-pixel tolerance either way is allowed around the 100 x 100 box.
        assertTrue(Math.abs(saved.width - 100) <= 1)
        assertTrue(Math.abs(saved.height - 100) <= 1)
        val right = saved.getPixel(saved.width - 5, 50)
        // The pixel five in from the crop's right edge must still be green, which means the blue
        // half was cut away.
        assertTrue(Color.green(right) > 200 && Color.blue(right) < 60)
    }

    @Test
    fun backWithoutChangesClosesAtOnce() {
        val activity = open(halves())
        // onKeyDown is called directly with a back key down. With no edit made, the screen must
        // finish without a dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backAfterAFlipAsksAndConfirmingSaves() {
        val activity = open(halves())
        click(activity, R.id.rotate_layout)
        // A top-bottom flip counts as a change. Back must then leave the screen open and show a
        // dialog whose positive button saves.
        click(activity, R.id.top_bottom_layout)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(activity.isFinishing)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        // A flip keeps the size at 200 x 100, so the saved width is 200.
        assertEquals(200, savedBitmap().width)
    }

    // ---- the rules those jobs rest on ----

    @Test
    fun scaleToMaxBoundsTheLongestSideAndKeepsTheShape() {
        // 3000 x 1000 and 1000 x 3000 each bring the longer side to 1500 and the shorter to 500.
        // 800 x 600 is already within bounds, so the same bitmap object must come back.
        val wide = BitmapUtils.scaleToMax(Bitmap.createBitmap(3000, 1000, Bitmap.Config.ARGB_8888), 1500)!!
        assertEquals(1500, wide.width)
        assertEquals(500, wide.height)
        val tall = BitmapUtils.scaleToMax(Bitmap.createBitmap(1000, 3000, Bitmap.Config.ARGB_8888), 1500)!!
        assertEquals(500, tall.width)
        assertEquals(1500, tall.height)
        val small = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)
        assertSame(small, BitmapUtils.scaleToMax(small, 1500))
    }

    @Test
    fun rotateTurnsByTheSignOfTheDegrees() {
        val source = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)
        source.eraseColor(Color.BLUE)
        // Only the corner (0, 0) is red, so its new position shows which way the bitmap turned.
        source.setPixel(0, 0, Color.RED)
        val right = BitmapUtils.rotate(source, 90)
        assertEquals(2, right.width)
        assertEquals(4, right.height)
        // +90 turns clockwise, moving the top-left corner to the top-right, which is (1, 0) in the
        // 2 x 4 result. -90 moves it to the bottom-left, (0, 3).
        assertEquals(Color.RED, right.getPixel(1, 0))
        val left = BitmapUtils.rotate(source, -90)
        assertEquals(Color.RED, left.getPixel(0, 3))
    }

    @Test
    fun mergeDrawsTheLayerOverACopy() {
        val base = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        base.eraseColor(Color.BLUE)
        val layer = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        layer.setPixel(1, 1, Color.RED)
        val merged = BitmapUtils.merge(base, layer)!!
        assertEquals(Color.RED, merged.getPixel(1, 1))
        assertEquals(Color.BLUE, merged.getPixel(2, 2))
        // The base must still be blue at (1, 1), so merge draws onto a copy and leaves its input
        // alone. A null base must throw IllegalArgumentException.
        assertEquals(Color.BLUE, base.getPixel(1, 1))
        try {
            BitmapUtils.merge(null, layer)
            throw AssertionError("a null base must throw IllegalArgumentException")
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun inverseTimesTheMatrixIsTheIdentity() {
        // A 3 x 3 matrix in row-major order. Its last row is not 0, 0, 1, so the inverse must
        // handle the full projective case.
        val m = floatArrayOf(2f, 0.5f, 30f, -0.25f, 3f, 40f, 0.001f, 0.002f, 1f)
        val inv = MatrixValues(m).inverse().toArray()
        for (row in 0 until 3) {
            for (col in 0 until 3) {
                var sum = 0f
                for (k in 0 until 3) {
                    // sum is entry (row, col) of m times inv, with both read row-major at index
                    // row * 3 + col. Each entry must match the identity within 1e-4.
                    sum += m[row * 3 + k] * inv[k * 3 + col]
                }
                assertEquals(if (row == col) 1f else 0f, sum, 1e-4f)
            }
        }
    }

    @Test
    fun mosaicAveragesEachBlockAndGroundGlassSoftensEdges() {
        // Grey levels 0, 32, ... 224 by column; blocks are 4 px for a small bitmap.
        val source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        for (x in 0 until 8) for (y in 0 until 8) source.setPixel(x, y, Color.rgb(x * 32, x * 32, x * 32))
        val mosaic = MosaicUtils.makeMosaic(source)!!
        // Columns 0..3 average (0 + 32 + 64 + 96) / 4 = 48, and columns 4..7 average (128 + 160 +
        // 192 + 224) / 4 = 176. (3, 7) is in the lower block of the first column of blocks, and
        // every row is the same, so it also reads 48.
        assertEquals(Color.rgb(48, 48, 48), mosaic.getPixel(0, 0))
        assertEquals(Color.rgb(48, 48, 48), mosaic.getPixel(3, 7))
        assertEquals(Color.rgb(176, 176, 176), mosaic.getPixel(4, 0))

        val edge = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        // Black meets white at x 32, giving one sharp vertical edge.
        for (x in 0 until 64) for (y in 0 until 64) edge.setPixel(x, y, if (x < 32) Color.BLACK else Color.WHITE)
        val glass = MosaicUtils.makeGroundGlass(context, edge)!!
        assertEquals(64, glass.width)
        assertEquals(64, glass.height)
        // The size must stay 64 x 64. Somewhere in x 28..35 on row 32, a pixel must be neither
        // near black nor near white (red 10..245), so the edge has been softened.
        assertTrue((28..35).any { Color.red(glass.getPixel(it, 32)) in 10..245 })
    }

    @Test
    fun paintUndoRemovesOnlyTheLatestStroke() {
        val view = PaintView(context, null)
        view.layout(0, 0, 100, 100)
        view.setCanvasSize(100, 100)
        // Touches are ignored until the paint mode turns the view on.
        assertFalse(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10f, 10f)))
        view.setIsOperation(true)
        view.setWidth(4f)
        // Two horizontal strokes 4 px wide, at y 20 and y 60.
        drag(view, floatArrayOf(10f, 20f, 90f, 20f))
        drag(view, floatArrayOf(10f, 60f, 90f, 60f))
        assertTrue(view.hasPaint())
        // The first undo drops only the y 60 stroke: red stays at (50, 20), (50, 60) turns
        // transparent again, and hasPaint stays true until the second undo.
        view.undo()
        assertTrue(view.hasPaint())
        assertEquals(Color.RED, view.getPaintBit()!!.getPixel(50, 20))
        assertEquals(Color.TRANSPARENT, view.getPaintBit()!!.getPixel(50, 60))
        view.undo()
        assertFalse(view.hasPaint())
        assertEquals(Color.TRANSPARENT, view.getPaintBit()!!.getPixel(50, 20))
    }

    // ---- helpers ----

    /** Green left half, blue right half, 200 x 100. */
    private fun halves() = png(200, 100) { x, _ -> if (x < 100) Color.GREEN else Color.BLUE }

    /**
     * Colours each pixel with color(x, y), writes the bitmap as PNG into the files dir under a
     * name built from its size, and returns the absolute path. A second call with the same size
     * overwrites the same file.
     */
    private fun png(width: Int, height: Int, color: (Int, Int) -> Int): String {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (x in 0 until width) for (y in 0 until height) bitmap.setPixel(x, y, color(x, y))
        val file = File(context.filesDir, "source_${width}x$height.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /** Starts the editor as the app does: the service's popup for a screenshot, then its edit button. */
    private fun start(path: String): EditImgActivity {
        // openPopup starts the popup activity for the path, and the popup's edit button starts the
        // editor. Each started intent is used to build the next screen, so the editor receives its
        // path exactly as the app passes it.
        Robolectric.buildService(FloatBtnService::class.java).get().openPopup(path)
        val popup = Robolectric.buildActivity(ScreenshotPopupActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
            .setup().get()
        popup.findViewById<View>(R.id.pop_edit_layout).performClick()
        return Robolectric.buildActivity(EditImgActivity::class.java, shadowOf(popup).nextStartedActivity).setup().get()
    }

    /** Starts the screen and waits until the loaded bitmap is shown. */
    private fun open(path: String): EditImgActivity {
        val activity = start(path)
        // The picture only appears once the load has finished, so the wait ends when the view
        // holds a BitmapDrawable.
        waitFor { activity.findViewById<ImageViewTouch>(R.id.itemImageView).drawable is BitmapDrawable }
        return activity
    }

    private fun shownBitmap(activity: Activity): Bitmap =
        (activity.findViewById<ImageViewTouch>(R.id.itemImageView).drawable as BitmapDrawable).bitmap

    private fun savedBitmap(): Bitmap {
        val files = saveDir.listFiles()!!
        assertEquals(1, files.size)
        val bytes = files[0].readBytes()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    private fun click(activity: Activity, id: Int) {
        // performClick returns true only when the view has a click listener. Idling then runs
        // whatever the click posted.
        assertTrue(activity.findViewById<View>(id).performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A stroke along the middle row of the shown image, from 30% to 70% of its width. */
    private fun strokeAcrossMiddle(activity: Activity, view: View) {
        // The stroke is placed using the rectangle the picture occupies inside the view, so it
        // lands on the picture whatever scale the view uses to fit it.
        val rect = activity.findViewById<ImageViewTouch>(R.id.itemImageView).getBitmapRect()!!
        val y = rect.centerY()
        drag(view, floatArrayOf(rect.left + rect.width() * 0.3f, y, rect.centerX(), y, rect.left + rect.width() * 0.7f, y))
    }

    /** Down at the first point, a move to each next one, up at the last. */
    private fun drag(view: View, points: FloatArray) {
        // points holds x, y pairs, and last is the index of the final pair's x. With six values,
        // moves go to the second and third points and the up comes at the third.
        val last = points.size - 2
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, points[0], points[1]))
        for (i in 2..last step 2) {
            view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, points[i], points[i + 1]))
        }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, points[last], points[last + 1]))
    }

    private fun event(action: Int, x: Float, y: Float): MotionEvent {
        val now = SystemClock.uptimeMillis()
        return MotionEvent.obtain(now, now, action, x, y, 0)
    }

    private fun assertReddish(color: Int) {
        // A colour counts as reddish when red is above 200 and green and blue are both below 60.
        assertTrue(Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) < 60)
    }

    /** Runs the main looper (and its timers) until the condition holds; loads and tasks run on other threads. */
    private fun waitFor(condition: () -> Boolean) {
        // There is a 10 s wall-clock limit. Each pass sleeps 5 ms to give the other threads time,
        // then advances the main looper's clock by 100 ms.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
