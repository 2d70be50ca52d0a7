package com.belnofen.click.ido.screenshotHelper.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import ads.SplashAdDialog
import app.ads.session.AdEventListener
import app.ads.session.AdSessionManager
import app.ads.session.SplashHost
import app.dialog.SettingsKeys
import app.dialog.SettingsKeys.SettingsStore
import app.report.ReportManager
import app.report.SortType
import app.report.SwitchModelCache
import com.belnofen.click.ido.screenshotHelper.MyApplication
import com.hysdmwlkj.kmfjpapp.R
import com.zenvivel.toutiaolibrary.TTManagerHolder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess

/**
 * The start path as the manifest joins it: MyApplication, then SplashActivity from the launcher
 * intent, the policy dialog, the SDK start and the splash to MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Process-wide state of earlier tests in this sandbox: a fresh start has neither.
        setStatic(TTManagerHolder::class.java, "initSuccess", false)
        setStatic(ReportManager::class.java, "instance", null)
    }

    private fun setStatic(cls: Class<*>, name: String, value: Any?) {
        cls.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }

    /** Starts whatever the launcher intent names, as the home screen does. */
    private fun launchFromLauncher(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun policyDialog(): AlertDialog {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        return dialog
    }

    @Test
    fun firstStartShowsThePolicyAndAcceptingStartsTheSdks() {
        assertTrue(app is MyApplication)
        assertEquals(0, SettingsKeys.appOpenCount(app))

        launchFromLauncher()
        val dialog = policyDialog()
        assertFalse(TTManagerHolder.getInitSuccess())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isShowing)
        assertNotEquals(0, SettingsKeys.appOpenCount(app))
        assertTrue(TTManagerHolder.getInitSuccess())
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun rejectingThePolicyEndsTheProcess() {
        val activity = launchFromLauncher()
        policyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertEquals(0, SettingsKeys.appOpenCount(app))
        assertFalse(TTManagerHolder.getInitSuccess())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun acceptedPolicySplashWalksTheNoFillWaterfallToMain() {
        // A later start: the policy was accepted before, so MyApplication starts the SDKs.
        SettingsStore.setCount(app, 1)
        (app as MyApplication).initSdks()
        // Cached switch data with splash ads on; its one network token names no network, so the
        // list holds the default slot.
        SwitchModelCache().replaceCache(
            app,
            """{"statusCode":200,"timeStamp":0,"data":[{"adIsOpen":true,"uadActionKey":"splash",""" +
                """"uadActionDescription":"","uadIntervalSeconds":0,"uadSdkSort":"none"}]}"""
        )

        val activity = launchFromLauncher()
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(activity).nextStartedActivity)

        // The init check runs after 500 ms and loads the waterfall; the network's stand-in is
        // asked, answers no-fill and the splash closes at once, with no countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, ShadowLog.getLogsForTag("Splash_API_TT_MORE").size)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
        assertEquals(0, activity.findViewById<FrameLayout>(R.id.container).childCount)
    }

    /**
     * Runs a splash of the app's own host in a new container of the activity, as the session
     * manager does; returns the container and what the listener heard.
     */
    private fun splash(activity: Activity, vip: Boolean, setUp: SplashAdDialog.() -> Unit): Pair<FrameLayout, List<String>> {
        val heard = mutableListOf<String>()
        val container = FrameLayout(activity)
        val dialog = SplashAdDialog(activity).apply {
            setContainer(container)
            setListener(object : AdEventListener {
                override fun onShow() { heard.add("show") }
                override fun onClick() { heard.add("click") }
                override fun onClose() { heard.add("close") }
                override fun onSuccess() { heard.add("success") }
                override fun onFailed() { heard.add("failed") }
            })
            setUp()
        }
        AdSessionManager().apply {
            attach(if (vip) object : SplashHost by dialog { override fun isVipShown() = true } else dialog)
            load()
        }
        return container to heard
    }

    @Test
    fun theSkipTextReportsASkipAndTheVipButtonASuccess() {
        val activity = launchFromLauncher()
        val countdown: SplashAdDialog.() -> Unit = { setCountdownMode(true); setCountdown(3) }

        val (skipSplash, skipHeard) = splash(activity, vip = false, countdown)
        skipSplash.findViewById<View>(R.id.skipText).performClick()
        val (vipSplash, vipHeard) = splash(activity, vip = true, countdown)
        vipSplash.findViewById<View>(R.id.splash_vip).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertEquals(listOf("failed"), skipHeard)
        assertEquals(listOf("success"), vipHeard)
        assertEquals(0, skipSplash.childCount + vipSplash.childCount)
    }

    @Test
    fun aNetworkWithoutFillHandsOnToTheNextInTheOrder() {
        val activity = launchFromLauncher()

        val (_, heard) = splash(activity, vip = false) {
            setSlotId("887")
            setCustomList(arrayOf(SortType.TT_MORE, SortType.TT))
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, ShadowLog.getLogsForTag("Splash_API_TT_MORE").size)
        assertEquals(1, ShadowLog.getLogsForTag("Splash_API_TT").size)
        assertEquals(listOf("close"), heard)
    }
}
