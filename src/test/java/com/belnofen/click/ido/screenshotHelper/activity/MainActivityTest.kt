/*
 * Robolectric tests drive MainActivity through its jobs: opening on the gallery tab and switching
 * to settings, the storage prompt, the first-start guide, the rating dialog and the full-screen
 * video on coming back. Each test first sets SettingsStore flags on the shared application, then
 * opens screens through launch() or mainAfterSplashWithVideoAd. Both helpers record their
 * controllers in opened, so closeScreens can tear them down after the test.
 * mainAfterSplashWithVideoAd seeds the switch cache, runs SplashActivity's countdown and replays
 * the intent it starts into a new MainActivity. idle() drains the main looper so queued work from
 * clicks and results lands before the assertions.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import app.dialog.SettingsKeys.SettingsStore
import app.settings.ImageListFragment
import app.settings.SettingsFragment
import app.report.SwitchModelCache
import com.belnofen.click.ido.screenshotHelper.ProcessLifecycleObserver
import com.belnofen.click.ido.screenshotHelper.service.FloatBtnService
import com.flyco.tablayout.CommonTabLayout
import com.hysdmwlkj.kmfjpapp.R
import dialog.RatingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import start.createManifestProviders
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The shared application: SettingsStore reads and writes go through it, and its shadow records
     * started services and activities and holds granted permissions.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Screens are closed after each test, so their receivers don't outlive it. */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Reversed so that later screens close before the ones opened earlier.
     */
    @After
    fun closeScreens() = opened.asReversed().forEach { it.close() }

    /**
     * setup() takes the activity through create, start and resume, so it is resumed and visible
     * when returned.
     */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }.get()

    /**
     * Runs the tasks already due on the main looper without moving the clock forward, unlike
     * idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps a tab of the bottom bar, as the user does. */
    private fun tapTab(activity: MainActivity, index: Int) {
        // The tab views sit inside the layout's first child, so index picks a tab in bar order: 0
        // is the gallery and 1 is settings here.
        val tabs = activity.findViewById<CommonTabLayout>(R.id.settingLayout)
        (tabs.getChildAt(0) as ViewGroup).getChildAt(index).performClick()
        idle()
    }

    /**
     * single() fails the test if no SettingsFragment, or more than one, is attached.
     */
    private fun settingsFragment(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()

    // --- jobs ---

    @Test
    fun opensOnTheGalleryTabAndSwitchesToSettings() {
        // With the guide marked done, the launch leaves the guide overlay hidden, as asserted
        // below.
        SettingsStore.setGuideDone(app, true)
        val activity = launch()
        val title = activity.findViewById<TextView>(R.id.title_text)
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)

        assertEquals(activity.getString(R.string.gallery), title.text.toString())
        assertEquals(0, pager.currentItem)
        assertEquals(View.GONE, activity.findViewById<ImageView>(R.id.guide).visibility)
        assertTrue(activity.supportFragmentManager.fragments.filterIsInstance<ImageListFragment>().single().isResumed)
        // nextStartedService pops the earliest service start recorded on the application, so the
        // float button service must be the first one started by the launch.
        assertEquals(FloatBtnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        tapTab(activity, 1)

        assertEquals(1, pager.currentItem)
        assertEquals(1, activity.findViewById<CommonTabLayout>(R.id.settingLayout).currentTab)
        assertEquals(activity.getString(R.string.setting), title.text.toString())
        assertTrue(settingsFragment(activity).isResumed)
        // The switch is found through the activity, so the settings page's views are in the
        // hierarchy once its tab is shown.
        assertNotNull(activity.findViewById(R.id.float_button_switch))

        tapTab(activity, 0)
        assertEquals(activity.getString(R.string.gallery), title.text.toString())
    }

    @Test
    fun grantingStorageFromThePromptRefreshesBothTabs() {
        SettingsStore.setGuideDone(app, true)
        val activity = launch()
        val storageState = activity.findViewById<TextView>(R.id.storage_state_text)
        // The sandbox grants no storage permission by default, so the settings page starts in the
        // missing state.
        assertEquals(activity.getString(R.string.permission_missing), storageState.text.toString())

        activity.findViewById<TextView>(R.id.get_per_text).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // The activity asks for storage with request code 12; the result delivered below must
        // carry the same code to reach its handler.
        assertEquals(12, request.requestCode)

        // The grant goes on the shadow first, so permission checks made while handling the result
        // see it; the result itself is delivered by hand.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(
            12, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        )
        idle()

        assertEquals(activity.getString(R.string.permission_granted), storageState.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.get_per_layout).visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theRatingPromptFollowsTheVideoAdOfALaterStart() {
        // The helper leaves MainActivity resumed after a splash that carried the video ad extra,
        // which is when the rating prompt appears.
        mainAfterSplashWithVideoAd()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // A positive answer turns the prompt off for good.
        assertTrue(SettingsStore.isRatingPromptOff(app))
    }

    /** The app's classes are instrumented here so their clock is the looper's, which idleFor moves on. */
    @Test
    @Config(instrumentedPackages = ["com.belnofen.click.ido.screenshotHelper"])
    fun comingBackAfterMoreThanTheIntervalOpensTheVideo() {
        // Android creates the manifest's providers before the first activity.
        createManifestProviders(app)
        // An interval of 2 seconds; the 61 seconds idled below is well past it.
        mainAfterSplashWithVideoAd(intervalSeconds = 2)
        // The MainActivity controller that the helper added last.
        val main = opened.last()

        // Pausing and stopping sends the screen to the background; idleFor then moves the looper
        // clock, which the instrumented app classes read.
        main.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        main.restart().resume()

        assertEquals(FullVideoActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    // --- the branches they rest on ---

    @Test
    fun theGuideCoversTheFirstStartUntilTapped() {
        val activity = launch()
        val guide = activity.findViewById<ImageView>(R.id.guide)
        assertEquals(View.VISIBLE, guide.visibility)

        guide.performClick()

        assertEquals(View.GONE, guide.visibility)
        // The tap persists the flag, so the next launch skips the guide.
        assertTrue(SettingsStore.isGuideDone(app))
    }

    @Test
    fun denyingStorageClosesTheActivity() {
        SettingsStore.setGuideDone(app, true)
        val activity = launch()
        activity.findViewById<TextView>(R.id.get_per_text).performClick()
        val request = shadowOf(activity).lastRequestedPermission

        // No permission is granted on the shadow here, and the denied result with code 12 makes
        // the activity finish.
        activity.onRequestPermissionsResult(
            12, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        )

        assertTrue(activity.isFinishing)
    }

    @Test
    fun ratingDialogReportsTheCheckBoxAndEachButton() {
        val activity = launch()
        val calls = mutableListOf<String>()
        // Each callback appends to calls, so the final list checks both which callbacks fired and
        // in what order.
        val listener = object : RatingDialog.Listener {
            override fun onCheckedChange(neverAsk: Boolean) { calls.add("checked $neverAsk") }
            override fun onPositiveClick() { calls.add("positive") }
            override fun onNeutralClick() { calls.add("neutral") }
            override fun onNegativeClick() { calls.add("negative") }
        }
        // A fresh dialog is shown for each button, since every click is expected to dismiss it.
        for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE)) {
            RatingDialog(activity, listener).show()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // The checkbox is ticked only in the positive round, so "checked true" comes just
                // before "positive" and the other rounds report no check.
                dialog.findViewById<CheckBox>(R.id.rating_never_ask)!!.performClick()
            }
            dialog.getButton(button).performClick()
            idle()
            assertFalse(dialog.isShowing)
        }

        assertEquals(listOf("checked true", "positive", "neutral", "negative"), calls)
        // Rating opens the app's store page.
        val store = shadowOf(activity).nextStartedActivity
        // The store intent names the app by its package name in the "id" query parameter.
        assertEquals(activity.packageName, store.data!!.getQueryParameter("id"))
    }

    @Test
    fun theRatingPromptIsNotShownAgainOnceAnswered() {
        // With the prompt already off, the start through the helper must show no dialog at all.
        SettingsStore.setRatingPromptOff(app, true)

        mainAfterSplashWithVideoAd()

        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun laterIsAskedAgainOnAnotherDay() {
        mainAfterSplashWithVideoAd()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()

        // Neutral stores a last-asked time but leaves the prompt on, so it can come back on
        // another day.
        assertTrue(SettingsStore.getLastTime(app) > 0)
        assertFalse(SettingsStore.isRatingPromptOff(app))
    }

    /**
     * A later start whose cached switch data turns the full-screen video on: the splash counts
     * down and hands MainActivity the ad extra; the video stand-in answers no-fill.
     */
    private fun mainAfterSplashWithVideoAd(intervalSeconds: Int = 0): MainActivity {
        SettingsStore.setGuideDone(app, true)
        // A count of 1 makes this a later start rather than the first one.
        SettingsStore.setCount(app, 1)
        // One switch entry, turned on and keyed by the full-video key, with the interval given by
        // the caller and "none" as its network order.
        SwitchModelCache().replaceCache(
            app,
            """{"statusCode":200,"timeStamp":0,"data":[{"adIsOpen":true,"uadActionKey":"""" +
                ProcessLifecycleObserver.fullVideoKey +
                """","uadActionDescription":"","uadIntervalSeconds":$intervalSeconds,"uadSdkSort":"none"}]}"""
        )
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Three seconds lets the splash countdown run out and start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val intent = shadowOf(splash.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)

        // The finishing splash leaves as MainActivity comes up.
        splash.pause()
        // The splash's intent is passed on, so MainActivity gets the ad extra it carries.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { opened.add(it) }.get()
        // The splash is stopped and destroyed only after MainActivity is up, following the order
        // Android uses when one activity replaces another.
        splash.stop().destroy()
        idle()
        return activity
    }
}
