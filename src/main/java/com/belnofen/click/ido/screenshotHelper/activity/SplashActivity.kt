/*
 * Shows a splash screen that holds the first launch behind a privacy policy dialog. It then either
 * runs a short countdown or waits for an ad SDK to initialise and loads a splash ad, and finally
 * opens MainActivity and finishes. onCreate prepares the init-check Runnable and attaches the
 * lazily built SplashAdDialog to AdManager's splash helper. After the policy is accepted, or on
 * later launches, it calls checkAdReady. All delayed work runs on one main-thread Handler, and
 * every exit path (ad callbacks, countdown end, init timeout) leads into navigateToMain, whose
 * canNavigate flag defers leaving while the screen is paused.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import adcheck.AdChecker
import adconfig.AdManager
import app.ads.session.AdEventListener
import ads.SplashAdDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.format.DateUtils
import android.util.Log
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zenvivel.toutiaolibrary.TTManagerHolder
import com.zenvivel.umlibrary.UMPostUtils
import com.hysdmwlkj.kmfjpapp.R
import com.belnofen.click.ido.screenshotHelper.MyApplication
import oem.rom.MetaDataReader
import policy.PolicyDialog
import app.dialog.SettingsKeys.SettingsStore

class SplashActivity : AppCompatActivity() {

    private var containerView: FrameLayout? = null
    /**
     * Gate for navigateToMain: a call while this is false only sets it true, so a later call or
     * onResume performs the navigation.
     */
    private var canNavigate = false
    /**
     * Lets checkAdReady start at most one polling chain; checkInitAndLoad reposts itself without
     * consulting this flag.
     */
    private var retryScheduled = false
    private var initChecker: Runnable? = null
    private var countdownTask: Runnable? = null
    /**
     * Number of reposts of initChecker so far, compared against MAX_INIT_RETRY.
     */
    private var initRetryCount = 0
    /**
     * Set only when the countdown path starts, and passed to MainActivity as an extra.
     */
    private var adShown = false
    /**
     * Read once on first use, and defaults to true when the extra is absent; when false,
     * navigateToMain finishes without starting MainActivity.
     */
    private val showAd by lazy { intent.getBooleanExtra(decodeString(107, 113, 32472), true) }
    private val handler = Handler()
    private val dialog by lazy {
        SplashAdDialog(this).apply {
            setTxId(decodeString(DIALOG_ENCODED_STRINGS, 0, 16, 3269))
            // Picks one of two slot ids depending on whether the metadata value read by
            // MetaDataReader equals a stored string.
            setSlotId(
                if (MetaDataReader.getMetaDataValue(this@SplashActivity) == decodeString(
                        DIALOG_ENCODED_STRINGS, 16, 22, 6290
                    )
                ) decodeString(DIALOG_ENCODED_STRINGS, 22, 31, 2638) else decodeString(DIALOG_ENCODED_STRINGS, 31, 40, 305)
            )
            setCountdown(COUNTDOWN_SECONDS)
            setDebug(false)
            // Click, close, success and failure all lead to navigateToMain, while onShow does
            // nothing.
            setListener(object : AdEventListener {
                override fun onShow() {}
                override fun onClick() = navigateToMain()
                override fun onClose() = navigateToMain()
                override fun onSuccess() = navigateToMain()
                override fun onFailed() = navigateToMain()
            })
        }
    }
    /**
     * Counted down by tickCountdown, which navigates once the value reaches 1.
     */
    private var countdownSeconds = COUNTDOWN_SECONDS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        containerView = findViewById(R.id.container)

        // Must run before checkAdReady, which dereferences initChecker with !!.
        prepareInitCheck()

        dialog.setContainer(containerView)
        AdManager.getInstance().splashHelper.attach(dialog)
        // A stored count of 0 marks a launch without an accepted policy; acceptance stores 1, so
        // later launches skip the dialog.
        if (SettingsStore.getCount(this) == 0) {
            val policyDialog = PolicyDialog(this, getString(R.string.privacy_policy_text))
            policyDialog.setCallback(object : PolicyDialog.Callback {
                override fun onAccept() {
                    // Submit the grant flag
                    UMPostUtils.submitPolicyGrant(applicationContext, true)

                    SettingsStore.setCount(applicationContext, 1)
                    (application as MyApplication).initSdks()
                    trackPolicyState()
                    checkAdReady()
                }

                override fun onReject() {
                    // Submit the denial flag before ending the process
                    UMPostUtils.submitPolicyGrant(applicationContext, false)
                    UMPostUtils.onKillProcess(applicationContext)
                }
            })
            policyDialog.show()
        } else {
            trackPolicyState()
            checkAdReady()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Tests event.keyCode rather than the keyCode parameter; returning false for back keeps
        // the event from reaching super's default back handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) return false
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        canNavigate = false
        UMPostUtils.onActivityPause(this);
    }

    override fun onResume() {
        super.onResume()
        // A navigation that was deferred while paused runs here; on the first resume the flag is
        // false, so this only opens the gate.
        if (canNavigate) navigateToMain()
        canNavigate = true
        UMPostUtils.onActivityResume(this);
    }

    private fun prepareInitCheck() {
        if (initChecker == null) {
            initChecker = Runnable { checkInitAndLoad(this) }
        }
    }

    /**
     * Polls every 500 ms: checks run at 500, 1000, 1500, 2000 and 2500 ms and raise the count to
     * 5, so the check at 3000 ms gives up and navigates.
     */
    private fun checkInitAndLoad(activity: SplashActivity) {
        if (TTManagerHolder.getInitSuccess()) {
            val splashEnabled = AdChecker.isSplashEnabled(activity.applicationContext)
            if (!splashEnabled) {
                Log.e(decodeString(24, 38, 904), decodeString(38, 59, 8977))
            }
            val customList = if (splashEnabled) AdChecker.getCustomList(activity.applicationContext) else null
            // When splash is disabled, the dialog runs in countdown mode with a null custom list.
            dialog.setCountdownMode(!splashEnabled)
            dialog.setCustomList(customList)
            AdManager.getInstance().splashHelper.load()
        } else if (activity.initRetryCount >= MAX_INIT_RETRY) {
            // Set first so that navigateToMain leaves at once instead of only opening the gate.
            activity.canNavigate = true
            activity.navigateToMain()
        } else {
            activity.initRetryCount++
            activity.handler.postDelayed(activity.initChecker!!, 500)
        }
    }

    private fun navigateToMain() {
        if (canNavigate) {
            if (showAd) {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra(decodeString(59, 67, 8574), true)
                intent.putExtra(decodeString(67, 83, 6699), adShown)
                startActivity(intent)
            }
            finish()
        } else {
            canNavigate = true
        }
    }

    private fun checkAdReady() {
        // If the ad is already reported ready, the countdown replaces SDK polling and no ad load
        // is requested.
        if (AdChecker.isAdReady(this)) startCountdown()
        else if (!retryScheduled) {
            retryScheduled = true
            handler.postDelayed(initChecker!!, 500)
        }
    }

    private fun startCountdown() {
        try {
            adShown = true
            // The first tick is posted without delay, so with 3 seconds the ticks run at 0 s (3 to
            // 2), at 1 s (2 to 1) and at 2 s, which navigates.
            countdownTask = Runnable { tickCountdown(this) }
            handler.post(countdownTask!!)
        } catch (e: Exception) {
            e.printStackTrace()
            navigateToMain()
        }
    }

    private fun tickCountdown(activity: SplashActivity) {
        if (activity.countdownSeconds == 1) {
            // Clears any pending tick before leaving, so the countdown cannot fire again.
            activity.handler.removeCallbacks(activity.countdownTask!!)
            activity.navigateToMain()
        } else {
            activity.countdownSeconds--
            activity.handler.postDelayed(activity.countdownTask!!, DateUtils.SECOND_IN_MILLIS)
        }
    }

    private fun trackPolicyState() {
        val map: MutableMap<String, String> = HashMap()
        if (showAd) {
            map[decodeString(89, 95, 5021)] = decodeString(95, 101, 2586)
        } else {
            map[decodeString(89, 95, 5021)] = decodeString(101, 107, 5544)
        }
    }

    companion object {
        /**
         * Also given to the dialog; the local countdown navigates after COUNTDOWN_SECONDS minus 1
         * seconds.
         */
        private const val COUNTDOWN_SECONDS = 3
        /**
         * Caps the init polling at about 3 seconds after checkAdReady first schedules it.
         */
        private const val MAX_INIT_RETRY = 5

        private val ENCODED_STRINGS = shortArrayOf(
            1923, 1951, 1950, 1924, 2003, 1991, 1339, 1322, 1322, 1334, 1331, 1337, 1339, 1326,
            1331, 1333, 1332, 1305, 1333, 1332, 1326, 1343, 1314, 1326, 987, 1016, 996, 1001, 1019, 992, 969, 1003,
            1020, 993, 1022, 993, 1020, 1009, 9026, 9057, 9085, 9072, 9058, 9081, 9040, 9074, 9061, 9080, 9063, 9080,
            9061, 9064, 9009, 9048, 9026, 9009, 9054, 9047, 9047, 8471, 8461, 8493, 8462, 8466, 8479, 8461, 8470, 6722,
            6744, 6776, 6723, 6724, 6748, 6755, 6730, 6727, 6733, 6776, 6747, 6727, 6730, 6744, 6723, 3391, 3363, 3362,
            3384, 3439, 3451, 5102, 5101, 5105, 5116, 5102, 5109, 2675, 2665, 2643, 2681, 2677, 2676, 5574, 5575, 5601,
            5579, 5575, 5574, 32433, 32427, 32401, 32443, 32439, 32438, -4549, -4568, -4549, -4560, -4566
        )

        private val DIALOG_ENCODED_STRINGS = shortArrayOf(
            3325, 3317, 3313, 3317, 3318, 3319, 3316, 3324, 3317, 3325, 3319, 3315, 3316,
            3314, 3318, 3324, 6394, 6375, 6387, 6373, 6391, 6395, 2678, 2678, 2678, 2680, 2687, 2680, 2686,
            2680, 2681, 265, 265, 262, 262, 257, 260, 265, 262, 260
        )

        /**
         * Shorthand for ranges of ENCODED_STRINGS; ranges of DIALOG_ENCODED_STRINGS use the
         * four-argument form directly.
         */
        private fun decodeString(start: Int, end: Int, key: Int): String =
            decodeString(ENCODED_STRINGS, start, end, key)

        // Strings are stored XOR-encoded; decodes the range [start, end) with the given key
        private fun decodeString(data: ShortArray, start: Int, end: Int, key: Int): String {
            // The range is half-open, so start 24 and end 38 give 14 chars; an end below start or
            // past the array throws.
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                // Each short is XORed with the key as an Int, and the low 16 bits become the char.
                chars[index] = (data[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
