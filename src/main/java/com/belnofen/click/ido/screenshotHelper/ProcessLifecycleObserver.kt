/*
 * Shows a full-screen video activity when the app process comes back to the foreground after
 * staying in the background longer than a configured number of seconds. Each process-level onStop
 * records a timestamp. Each later onStart, except the first, calls showFullVideo, which checks the
 * gate, reads the interval, measures how long the app was away, and checks the last segment of the
 * stored activity name against an exclusion list. Callers set the activity name and the exclusion
 * list through the setters. The other callbacks only log, and every string comes from one shared
 * short table, each with its own key.
 */
package com.belnofen.click.ido.screenshotHelper

import android.content.Intent
import android.text.format.DateUtils
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.belnofen.click.ido.screenshotHelper.activity.FullVideoActivity
import app.report.ReportManager
import v1.AppGate

class ProcessLifecycleObserver(private val app: MyApplication) : DefaultLifecycleObserver {

    /**
     * Lets the launch-time onStart pass without a video, so the video appears only on returns from
     * the background and never on a cold start.
     */
    private var firstStart = true
    /**
     * Holds 0 until the first onStop. Because the first onStart is skipped, every onStart that
     * reaches showFullVideo comes after an onStop that set this value.
     */
    private var lastStopTime: Long = 0
    /**
     * Overwritten on every showFullVideo call, so the starting value of 1 is never compared.
     */
    private var intervalSeconds = 1

    /**
     * A null or empty name stops the video, so the video cannot appear until a caller supplies a
     * name.
     */
    private var activityName: String? = null

    /**
     * Each entry must equal the last name segment exactly, case included, to block the video.
     */
    private var excludedActivities: Array<String> = arrayOf(
        decode(11, 25, 8254)
    )

    /**
     * Replaces the whole list, including the default entry, instead of adding to it.
     */
    fun setExcludedActivities(excludedActivities: Array<String>) {
        this.excludedActivities = excludedActivities
    }

    fun setActivityName(activityName: String?) {
        this.activityName = activityName
    }

    private fun showFullVideo() {
        try {
            if (!AppGate.shouldReleaseAds(app)) {
                return
            }
            // Read again on every return, so a changed interval applies at the next foregrounding.
            intervalSeconds = ReportManager.getInstance().intervals.getIntervalSeconds(
                app,
                decode(25, 35, 7855)
            )
            // Integer division drops the fraction: a stop at 10,000 ms and a start at 40,500 ms
            // give 30 seconds.
            val elapsedSeconds = (System.currentTimeMillis() - lastStopTime) / DateUtils.SECOND_IN_MILLIS
            // The time away must be strictly longer than the interval: with an interval of 30, 30
            // seconds is not enough but 31 is. An interval of zero or less turns the video off.
            if (elapsedSeconds <= intervalSeconds || intervalSeconds <= 0) {
                return
            }
            if (activityName.isNullOrEmpty()) {
                return
            }
            val nameParts = activityName!!.split(decode(35, 36, 7109))
            // Takes the last piece after splitting, so a name without the delimiter is compared
            // whole.
            val lastSegment = if (nameParts.isNullOrEmpty()) {
                null
            } else if (nameParts.size > 1) {
                nameParts[nameParts.size - 1]
            } else {
                nameParts[0]
            }
            if (lastSegment == null) {
                return
            }
            // Linear scan that stops at the first exact match.
            var isExcluded = false
            for (excluded in excludedActivities) {
                if (lastSegment == excluded) {
                    isExcluded = true
                    break
                }
            }
            if (!isExcluded) {
                val intent = Intent(app, FullVideoActivity::class.java)
                // NEW_TASK is needed because the launch comes from the Application context, not
                // from an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                app.startActivity(intent)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        Log.e(decode(48, 59, 32345), decode(59, 67, 21955))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.e(decode(72, 83, -9321), decode(83, 90, -2418))
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.e(decode(95, 106, -24791), decode(106, 114, -28609))
    }

    override fun onStart(owner: LifecycleOwner) {
        // The first onStart only clears the flag.
        if (firstStart) {
            firstStart = false
        } else {
            showFullVideo()
        }
        Log.e(decode(119, 130, -27337), decode(130, 137, -28719))
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.e(decode(142, 153, -32416), decode(153, 159, -31333))
        // Stored after logging. The next onStart measures its elapsed time from this value.
        lastStopTime = System.currentTimeMillis()
    }

    companion object {
        /** Switch-data key of the full-screen video entry, read through this class's decode. */
        val fullVideoKey: String
            get() = decode(25, 35, 7855)

        /**
         * Each string is a slice of this table from start up to but not including end, paired with
         * its own key.
         */
        private val ENCODED = shortArrayOf(
            7183, 7198, 7198, 7170, 7175, 7181, 7183, 7194, 7175, 7169, 7168, 8301, 8270, 8274,
            8287, 8269, 8278, 8319, 8285, 8266, 8279, 8264, 8279, 8266, 8263, 7881, 7898, 7875,
            7875, 7920, 7897, 7878, 7883, 7882, 7872, 7147, 5567, 5616, 5606, 5623, 5550, 5564,
            5565, 27956, 27948, 27957, 27966, 27945, 32280, 32297, 32297, 32278, 32315, 32298,
            32316, 32299, 32303, 32316, 32299, 21932, 21933, 21888, 21937, 21926, 21922, 21943,
            21926, -9702, -9726, -9701, -9712, -9721, -9258, -9241, -9241, -9256, -9227, -9244,
            -9230, -9243, -9247, -9230, -9243, -2335, -2336, -2338, -2321, -2309, -2307, -2325,
            -25518, -25526, -25517, -25512, -25521, -24728, -24743, -24743, -24730, -24757,
            -24742, -24756, -24741, -24737, -24756, -24741, -28592, -28591, -28563, -28582,
            -28596, -28598, -28590, -28582, -30435, -30459, -30436, -30441, -30464, -27274,
            -27321, -27321, -27272, -27307, -27324, -27310, -27323, -27327, -27310, -27323,
            -28738, -28737, -28798, -28763, -28752, -28765, -28763, -30294, -30286, -30293,
            -30304, -30281, -32479, -32496, -32496, -32465, -32510, -32493, -32507, -32494,
            -32490, -32507, -32494, -31244, -31243, -31288, -31249, -31244, -31253
        )

        // Decodes an XOR-obfuscated string from a slice of the table.
        private fun decode(start: Int, end: Int, key: Int): String {
            // The result has end - start characters, so slice 25..35 gives 10.
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                // Each short is sign-extended to Int, XORed with the key, and cut to its low 16
                // bits as a Char, so negative entries and negative keys both work.
                chars[index] = (ENCODED[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
