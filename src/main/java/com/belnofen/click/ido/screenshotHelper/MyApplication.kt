/*
 * Sets up process-wide state when the app process starts. It pins the font scale of the resources
 * it hands out to 1.0, and it registers a process lifecycle observer plus activity callbacks that
 * pass each created or resumed activity's class name to that observer. It then starts third-party
 * SDKs only when the open count is nonzero. Text constants are kept as short arrays and rebuilt on
 * demand by decodeString. Because the observer is lazy, its excluded-activity list is built on
 * first access in onCreate, before any callback can reach it.
 */
package com.belnofen.click.ido.screenshotHelper

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import api.API_TX_Manager
import app.dialog.SettingsKeys
import app.report.ReportManager
import com.zenvivel.toutiaolibrary.TTManagerHolder
import com.zenvivel.umlibrary.UMPostUtils
import oem.rom.Actions

class MyApplication : MultiDexApplication() {
    var launchIntent: Intent? = null
    var projectionManager: MediaProjectionManager? = null
    /**
     * Created on first access, which is the addObserver call in onCreate. The five excluded names
     * come from consecutive slices 0..17, 17..48, 48..62, 62..85 and 85..108, which together cover
     * all 108 elements of observerEncodedStrings, each slice with its own key.
     */
    private val lifecycleObserver: ProcessLifecycleObserver by lazy {
        ProcessLifecycleObserver(this).apply {
            setExcludedActivities(
                arrayOf(
                    decodeString(48, 62, 4285, observerEncodedStrings),
                    decodeString(62, 85, 9073, observerEncodedStrings),
                    decodeString(85, 108, 3437, observerEncodedStrings),
                    decodeString(0, 17, 3182, observerEncodedStrings),
                    decodeString(17, 48, 10089, observerEncodedStrings)
                )
            )
        }
    }

    /**
     * Each call reads the current configuration and, if fontScale is not exactly 1.0, writes 1.0
     * back through updateConfiguration, so sp-sized text from these resources ignores the system
     * font-size setting; a scale of 1.3, for example, becomes 1.0 on the next call.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res != null && res.getConfiguration().fontScale != 1.0f) {
            val newConfig: Configuration = res.getConfiguration()
            newConfig.fontScale = 1.0f
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    override fun onCreate() {
        super.onCreate()
        launchIntent = null
        // preInit runs on every process start, while the full UMPostUtils.init waits for the
        // open-count check in initSdks.
        UMPostUtils.preInit(this, decodeString(79, 103, 26886), Actions.getChannelOrMaker(this))
        // This is the first access to lifecycleObserver, so the lazy block sets the excluded
        // activities before the observer receives any event.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        // Both onActivityCreated and onActivityResumed log localClassName at error level under a
        // decoded tag and pass it to the observer, so the observer holds the name of the most
        // recently created or resumed activity; the other callbacks do nothing.
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.e(decodeString(8, 25, -21776, callbackEncodedStrings), activity.localClassName)
                lifecycleObserver.setActivityName(activity.localClassName)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                Log.e(decodeString(49, 66, 29457, callbackEncodedStrings), activity.localClassName)
                lifecycleObserver.setActivityName(activity.localClassName)
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })

        // Called after the observer and callbacks are registered.
        initSdks()
    }

    fun initSdks() {
        //判断是不是第一次打开 不是启动SDK
        if (SettingsKeys.appOpenCount(this) != 0) {
            // Full initialization with debug logging turned off happens only on this nonzero-count
            // path.
            UMPostUtils.init(this)
            UMPostUtils.setDebugLog(false)
            TTManagerHolder.doInit(
                applicationContext,
                decodeString(0, 7, 6872),
                false,
                false,
                false,
                false,
                false,
                false
            )
            // getInstance is checked for null and then called again rather than stored, so init is
            // skipped when no instance exists.
            if (API_TX_Manager.getInstance() != null) {
                API_TX_Manager.getInstance()
                    .init(this, decodeString(7, 17, 9440))
            }
            // Sends the package name, the version code and the same channel value used by preInit.
            ReportManager.getInstance()
                .sendRequest(
                    this,
                    packageName,
                    Actions.getVersionCode(this),
                    Actions.getChannelOrMaker(this)
                )
        }
    }

    companion object {
        /**
         * Builds a string of endIndex - startIndex characters, with endIndex exclusive, so (48,
         * 62) yields 14 characters and equal indices yield an empty string. Each element is
         * widened to Int, XORed with key, and cut to its low 16 bits by toChar, so negative shorts
         * and keys still give valid chars. Any index outside source throws.
         */
        private fun decodeString(
            startIndex: Int,
            endIndex: Int,
            key: Int,
            source: ShortArray = encodedStrings
        ): String {
            val builder = StringBuilder()
            for (i in startIndex..<endIndex) {
                builder.append(
                    (source[i].toInt() xor key).toChar()
                )
            }
            return builder.toString()
        }

        /**
         * Slices 0..7 and 7..17 feed initSdks, and 79..103 feeds preInit; the array holds 103
         * elements, so the last slice ends at the array's end.
         */
        private val encodedStrings: ShortArray = shortArrayOf(
            6893, 6888, 6889, 6891, 6890, 6890, 6888, 9425, 9425, 9424,
            9431, 9431, 9431, 9425, 9432, 9433, 9433, 4956, 4941, 4943,
            4935, 4941, 4939, 4937, 4962, 4941, 4929, 4937, 6228, 6230,
            6215, 6246, 6238, 6230, 6237, 6228, 6256, 6235, 6226, 6237,
            6237, 6230, 6239, 6171, 6215, 6235, 6234, 6208, 6170, 2462,
            2441, 2463, 2435, 2457, 2462, 2447, 2441, 2463, 30476, 30478,
            30495, 30526, 30470, 30478, 30469, 30476, 30504, 30467, 30474, 30469,
            30469, 30478, 30471, 30531, 30495, 30467, 30466, 30488, 30530, 26931,
            26983, 26980, 26943, 26980, 26983, 26934, 26980, 26976, 26930, 26933,
            26979, 26930, 26942, 26930, 26983, 26934, 26976, 26934, 26934, 26934,
            26934, 26932, 26942
        )

        private val observerEncodedStrings: ShortArray = shortArrayOf(
            3112, 3099, 3074, 3074, 3128, 3079, 3082, 3083, 3073, 3119, 3085, 3098, 3079,
            3096, 3079, 3098, 3095, 10042, 10013, 10012, 9995, 10038, 10042, 10013, 9992, 9991, 9997, 9992,
            10011, 9997, 10038, 10041, 9990, 10011, 10013, 10011, 9992, 9984, 10013, 10038, 10024, 9994, 10013,
            9984, 10015, 9984, 10013, 10000, 4334, 4301, 4305, 4316, 4302, 4309, 4348, 4318, 4297, 4308, 4299,
            4308, 4297, 4292, 9020, 8980, 8981, 8984, 8976, 8993, 8963, 8990, 8987, 8980, 8978, 8965, 8984,
            8990, 8991, 9008, 8978, 8965, 8984, 8967, 8984, 8965, 8968, 3390, 3342, 3359, 3336, 3336, 3331,
            3358, 3333, 3330, 3353, 3389, 3330, 3357, 3352, 3357, 3372, 3342, 3353, 3332, 3355, 3332, 3353,
            3348
        )

        /**
         * Slices 8..25 and 49..66, with different keys, give the log tags for created and resumed
         * activities.
         */
        private val callbackEncodedStrings: ShortArray = shortArrayOf(
            -18658, -18660, -18677, -18666, -18679, -18666, -18677, -18682, -21857, -21858,
            -21839, -21869, -21884, -21863, -21882, -21863, -21884, -21879, -21837, -21886, -21867, -21871,
            -21884, -21867, -21868, -25182, -25184, -25161, -25174, -25163, -25174, -25161, -25158, 20475,
            20473, 20462, 20467, 20460, 20467, 20462, 20451, 24872, 24874, 24893, 24864, 24895, 24864, 24893,
            24880, 29566, 29567, 29520, 29554, 29541, 29560, 29543, 29560, 29541, 29544, 29507, 29556, 29538,
            29540, 29564, 29556, 29557, -30059, -30057, -30080, -30051, -30078, -30051, -30080, -30067,
            -27544, -27534, -27533, -27564, -27533, -27546, -27533, -27550, 30038, 30036, 30019, 30046,
            30017, 30046, 30019, 30030, -15195, -15193, -15184, -15187, -15182, -15187, -15184, -15171
        )
    }
}
