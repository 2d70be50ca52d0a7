/*
 * Robolectric tests that run the screenshot flow across FloatBtnService, MainActivity's settings
 * tab, MediaProjectionActivity and ShotHelper. They read results from the shadow window manager,
 * the service's notification, started intents and SettingsStore. A settings switch writes
 * SettingsStore, and the running service adds or removes its window or notification action once
 * the main looper idles. A tap without a capture grant opens MediaProjectionActivity, which asks
 * for storage, then for capture, and hands the grant to the service through
 * MyApplication.launchIntent and a service start. The service then projects into a virtual
 * display, saves a frame and broadcasts StringTable.screenshotSavedAction, while every controller
 * kept in opened is closed after the test.
 */
package com.belnofen.click.ido.screenshotHelper.service

import android.app.Activity
import android.app.NotificationManager
import android.compat.Compatibility
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.display.VirtualDisplay
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import app.dialog.MediaStoreHelper
import app.dialog.NotificationSwitch
import app.dialog.SettingsKeys.SettingsStore
import app.dialog.StringTable
import app.settings.ImageListFragment
import com.belnofen.click.ido.screenshotHelper.MyApplication
import com.belnofen.click.ido.screenshotHelper.activity.GalleryFiles
import com.belnofen.click.ido.screenshotHelper.activity.MainActivity
import com.belnofen.click.ido.screenshotHelper.activity.MediaProjectionActivity
import com.flyco.tablayout.CommonTabLayout
import com.hysdmwlkj.kmfjpapp.R
import config.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import utils.ShotHelper
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FloatBtnServiceTest {

    /**
     * The application Robolectric creates for each test; the casts to MyApplication below rely on
     * it being that class.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Screens are closed after each test, so their receivers don't outlive it. */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Closing in reverse order tears down the last screen opened first.
     */
    @After
    fun closeScreens() = opened.asReversed().forEach { it.close() }

    /**
     * Runs only the main-looper tasks already due; it does not move the clock, so delayed posts
     * stay queued, which is why the 800 ms shot below needs idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs onCreate only, without onStartCommand, and returns the service so a test can check
     * whether it stopped itself.
     */
    private fun startService(): FloatBtnService = Robolectric.buildService(FloatBtnService::class.java).create().get()

    /** The float button windows the service has added (activity windows are not ImageViews). */
    private fun floatButtons(): List<ImageView> {
        val windowManager = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The shadow keeps every view added to the window manager, so this list shrinks when the
        // service removes its button and grows when it adds one.
        return Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.filterIsInstance<ImageView>()
    }

    /**
     * Null once the service has cancelled the notification, as happens after it stops itself.
     */
    private fun notification() =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(NotificationSwitch.notificationId())

    /** MainActivity on its settings tab. */
    private fun openSettings(): MainActivity {
        // Stored before the activity is built, so the flag is already set when setup() runs its
        // creation.
        SettingsStore.setGuideDone(app, true)
        // setup() drives create, start, resume and visible; the controller is kept so closeScreens
        // can close it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }.get()
        val tabs = activity.findViewById<CommonTabLayout>(R.id.settingLayout)
        (tabs.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        // Lets the work posted by the tab switch run before the switches are looked up.
        idle()
        return activity
    }

    // --- jobs ---

    @Test
    fun theFloatButtonSwitchHidesAndShowsTheServicesButton() {
        startService()
        // With the stored defaults, the service adds one button on create.
        assertEquals(1, floatButtons().size)
        val switch = openSettings().findViewById<Switch>(R.id.float_button_switch)
        // The switch starts checked, matching the auto-scan flag the service acted on.
        assertTrue(switch.isChecked)

        switch.performClick()
        // The service reacts only after the main looper runs what the click posted.
        idle()
        assertFalse(SettingsStore.isAutoScan(app))
        assertTrue(floatButtons().isEmpty())

        switch.performClick()
        idle()
        assertTrue(SettingsStore.isAutoScan(app))
        // Turning it back on adds exactly one button, not a second one beside an old one.
        assertEquals(1, floatButtons().size)
    }

    @Test
    fun theNotificationSwitchClearsAndRestoresTheShootAction() {
        startService()
        // One action, the shoot action used in the next test.
        assertEquals(1, notification().actions.size)
        val switch = openSettings().findViewById<Switch>(R.id.notification_switch)

        switch.performClick()
        idle()
        assertFalse(SettingsStore.isShowHint(app))
        // Notification.actions is null when a notification has no actions, hence isNullOrEmpty.
        assertTrue(notification().actions.isNullOrEmpty())

        switch.performClick()
        idle()
        assertTrue(SettingsStore.isShowHint(app))
        assertEquals(1, notification().actions.size)
    }

    @Test
    fun theNotificationsShootActionTakesAScreenshot() {
        val service = startService()
        // The PendingIntent behind the shoot action, sent as a tap on it would be.
        val shoot = notification().actions[0].actionIntent

        shoot.send()
        // 799 ms after sending, nothing has started; the next 1 ms reaches 800 ms, when the
        // delayed shot runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799))
        assertNull(shadowOf(app).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))

        // No capture grant is held yet, so the shot asks for one and the service stops.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MediaProjectionActivity::class.java.name, started.component!!.className)
        // The service stops itself once it has sent the user to the grant screen.
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertNull(notification())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCaptureWithTheGalleryPromptUnansweredIsSavedAndListedOnceAccessIsHeld() {
        GalleryFiles.useDeviceStorage()
        SettingsStore.setGuideDone(app, true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }.get()
        idle()
        // The gallery prompt shows because no storage permission has been granted yet in this
        // test.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.get_per_layout).visibility)

        // A tap on the float button of the service MainActivity started: no capture grant is held yet.
        val first = Robolectric.buildService(FloatBtnService::class.java, shadowOf(app).nextStartedService).create()
        // single() fails unless exactly one button window exists.
        tap(floatButtons().single())
        val screen = shadowOf(app).nextStartedActivity
        // Clearing the queue makes the next started-activity checks see only starts made after
        // this point.
        shadowOf(app).clearNextStartedActivities()
        // The first service is destroyed, matching the earlier test where the service stops itself
        // at this step.
        first.destroy()
        // The grant screen is built from the intent that the tap started.
        val activity = Robolectric.buildActivity(MediaProjectionActivity::class.java, screen).setup().also { opened.add(it) }.get()
        // The system permission prompt is the only screen opened so far.
        val prompt = shadowOf(activity).nextStartedActivityForResult
        assertEquals(11, prompt.requestCode)
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())

        // Granting storage makes the screen go on to request the capture.
        answerStoragePrompt(activity, PackageManager.PERMISSION_GRANTED)

        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AppConstants.getScreenCaptureRequestCode(), capture.requestCode)

        // The grant goes to the service, which then holds the capture data.
        val grant = Intent().putExtras(Bundle().apply { putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, systemProjection()) })
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, grant)
        assertTrue(activity.isFinishing)
        // Intent does not override equals, so this checks that the application keeps this very
        // object.
        assertEquals(grant, (app as MyApplication).launchIntent)
        // The service is started again, now with the grant.
        val start = shadowOf(app).nextStartedService
        assertEquals(FloatBtnService::class.java.name, start.component!!.className)

        // The service projects the screen; the system draws a frame into its virtual display. The
        // platform keeps change 269849258 (a projection callback is required) off below target 34.
        Compatibility.setOverrides(Compatibility.ChangeConfig(emptySet(), setOf(269849258L)))
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, where the
        // projection is made; the override is cleared right after, so later tests run without it.
        val service = Robolectric.buildService(FloatBtnService::class.java, start).create().startCommand(0, 1).get()
        Compatibility.clearOverrides()
        // Reads the private field by name, so renaming mVirtualDisplay breaks this test.
        val display = FloatBtnService::class.java.getDeclaredField("mVirtualDisplay")
            .apply { isAccessible = true }.get(service) as VirtualDisplay
        // lockCanvas(null) locks the whole surface; posting the blue fill hands one frame to
        // whatever consumes the display's surface.
        val canvas = display.surface!!.lockCanvas(null)
        canvas.drawColor(Color.BLUE)
        display.surface!!.unlockCanvasAndPost(canvas)
        // Saving finishes off the main thread, so the wait uses wall time: up to 5 s, with each
        // round sleeping 10 ms and moving the main looper 100 ms so that delayed main-thread steps
        // also run.
        val deadline = System.currentTimeMillis() + 5000
        while (shadowOf(app).broadcastIntents.none { it.action == StringTable.screenshotSavedAction }) {
            assertTrue("no capture saved", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // Runs what the save broadcast posted on the main thread.
        idle()

        // Exactly one image path exists, and its file is not empty.
        assertTrue(File(MediaStoreHelper.getImagePaths()!!.single()).length() > 0)
        // The capture did not close MainActivity, which still shows the unanswered prompt.
        assertFalse(main.isFinishing)
        // The user then answers the gallery prompt.
        main.findViewById<View>(R.id.get_per_text).performClick()
        // The click requested permissions; they are granted in the shadow and the result is
        // returned with code 12, so permission checks and the callback agree.
        val request = shadowOf(main).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        main.onRequestPermissionsResult(
            12, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        )
        idle()
        // single() requires the fragment to exist exactly once; its grid lists the one saved
        // capture.
        val list = main.supportFragmentManager.fragments.filterIsInstance<ImageListFragment>().single()
        val grid = list.requireView().findViewById<RecyclerView>(R.id.image_recyclerView)
        assertEquals(1, grid.adapter!!.itemCount)
    }

    /** A down and an up at one spot, as a finger tapping the view. */
    private fun tap(view: View) {
        // Both events share one downTime and one spot, so no move is seen between them; the up
        // comes 50 ms later.
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    /** The token the system puts into a granted capture result: a projection that answers plainly. */
    private fun systemProjection(): IBinder {
        val binder = Binder()
        // Each interface method answers by its return type: the binder itself, true, 0 or 0L;
        // anything else, void included, gets null.
        val projection = Proxy.newProxyInstance(
            IMediaProjection::class.java.classLoader, arrayOf(IMediaProjection::class.java)
        ) { _, method, _ ->
            when (method.returnType) {
                IBinder::class.java -> binder
                java.lang.Boolean.TYPE -> true
                Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                else -> null
            }
        } as IMediaProjection
        // Once the proxy is attached locally, queryLocalInterface returns it, so the projection is
        // used in-process without a system service behind it.
        binder.attachInterface(projection, IMediaProjection::class.java.name)
        return binder
    }

    // --- the branches they rest on ---

    @Test
    fun mediaProjectionActivityClosesWhenStorageIsDenied() {
        val activity = Robolectric.buildActivity(MediaProjectionActivity::class.java).setup().get()
        // Takes the storage prompt off the queue, so the peek below sees only later requests.
        shadowOf(activity).nextStartedActivityForResult

        answerStoragePrompt(activity, PackageManager.PERMISSION_DENIED)

        assertTrue(activity.isFinishing)
        // A denied storage prompt never leads to the capture request.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
    }

    @Test
    fun mediaProjectionActivityHandsAGrantAlreadyHeldToTheService() {
        // An empty Intent is enough, since the test checks only that this object is passed on.
        val grant = Intent()
        (app as MyApplication).launchIntent = grant
        val activity = Robolectric.buildActivity(MediaProjectionActivity::class.java).setup().also { opened.add(it) }.get()
        shadowOf(activity).nextStartedActivityForResult

        answerStoragePrompt(activity, PackageManager.PERMISSION_GRANTED)

        // With a grant already held, the capture request is skipped.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
        assertTrue(activity.isFinishing)
        val start = shadowOf(app).nextStartedService
        assertEquals(FloatBtnService::class.java.name, start.component!!.className)
        // Whatever key is used, some extra must be the very same Intent object.
        assertTrue(start.extras!!.keySet().any { start.extras!!.get(it) === grant })
    }

    @Test
    fun mediaProjectionActivityClosesWithoutServiceWhenCaptureIsRefused() {
        val activity = Robolectric.buildActivity(MediaProjectionActivity::class.java).setup().get()
        shadowOf(activity).nextStartedActivityForResult
        answerStoragePrompt(activity, PackageManager.PERMISSION_GRANTED)
        val capture = shadowOf(activity).nextStartedActivityForResult

        // A canceled result with no data, as when the user refuses capture.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null)

        assertTrue(activity.isFinishing)
        // Nothing is stored, so a later tap still asks for a grant.
        assertNull((app as MyApplication).launchIntent)
        assertNull(shadowOf(app).peekNextStartedService())
    }

    /** Answers the permission prompt MediaProjectionActivity opened, as the system does. */
    private fun answerStoragePrompt(activity: MediaProjectionActivity, result: Int) {
        // The last request holds the storage permissions and the code the activity used.
        val request = shadowOf(activity).lastRequestedPermission
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granted in the shadow too, so a permission check made after the callback agrees with
            // the results array.
            shadowOf(app).grantPermissions(*request.requestedPermissions)
        }
        // Every permission gets the same result, under the request's own code.
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result }
        )
    }

    @Test
    fun theServiceStartsWithoutButtonWhenItIsSwitchedOff() {
        // Both flags are off before the service is created, so it finds them off from its start.
        SettingsStore.setAutoScan(app, false)
        SettingsStore.setShowHint(app, false)

        startService()

        assertTrue(floatButtons().isEmpty())
        assertTrue(notification().actions.isNullOrEmpty())
    }

    @Test
    fun theSoundAndPopupSwitchesOnlyWriteTheStore() {
        val activity = openSettings()

        // Each click turns a switch from on to off, as the asserted false values show; no service
        // is running.
        activity.findViewById<Switch>(R.id.sound_switch).performClick()
        activity.findViewById<Switch>(R.id.popup_switch).performClick()

        assertFalse(SettingsStore.isSound(app))
        assertFalse(SettingsStore.isPopupAfterShot(app))
    }

    @Test
    fun shotHelperStartsAtOnceAndFinishesOnTheMainThread() {
        // Both bitmaps are 40 by 40; the blank one stays fully transparent, and the drawn one has
        // a single red pixel at (37, 21).
        val blank = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        val drawn = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { setPixel(37, 21, Color.RED) }

        // A blank bitmap fails the check and one red pixel passes it; with the check off, even the
        // blank one succeeds.
        assertEquals(listOf("start", "finish false main"), shoot(blank, checkBlank = true, sampled = false))
        assertEquals(listOf("start", "finish true main"), shoot(drawn, checkBlank = true, sampled = false))
        assertEquals(listOf("start", "finish true main"), shoot(blank, checkBlank = false, sampled = false))
        // Sampling reads every 4th pixel of every 4th row, so this one pixel is not seen.
        assertEquals(listOf("start", "finish false main"), shoot(drawn, checkBlank = true, sampled = true))
    }

    /**
     * Runs one capture and returns the callback log, with each finish tagged by the thread it ran
     * on.
     */
    private fun shoot(bitmap: Bitmap, checkBlank: Boolean, sampled: Boolean): List<String> {
        val calls = mutableListOf<String>()
        ShotHelper(app).capture(bitmap, object : ShotHelper.ShotCallback {
            override fun onStartShot() { calls.add("start") }
            override fun onFinishShot(success: Boolean) {
                calls.add("finish $success " + if (Looper.myLooper() == Looper.getMainLooper()) "main" else "worker")
            }
        }, checkBlank, sampled)
        // onStartShot must have run before capture returned.
        assertEquals(listOf("start"), calls)
        val deadline = System.currentTimeMillis() + 5000
        // Waits up to 5 s of wall time, idling the main looper each round so that a finish posted
        // there runs; on timeout, the short list fails the caller's assertion.
        while (calls.size < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        return calls
    }
}
