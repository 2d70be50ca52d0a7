/*
 * Activity that starts loading a full-screen video ad through TT_FullVideo as soon as it is
 * created. When the ad is cached, the activity shows it only if it is resumed at that moment, and
 * otherwise drops the ad and finishes. Closing the ad or an error also finishes the activity. The
 * ad unit id depends on the app channel. Skips, errors, shows and bar clicks are reported to
 * UMPostUtils under event names decoded from a second table.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import api.fullvideo.FullVideo_API_TT
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils
import oem.rom.Actions

class FullVideoActivity : AppCompatActivity() {

    /**
     * Kept so the cached-ready callback can show the ad. It is set to null when the ad is dropped.
     */
    private var ttFullVideo: TT_FullVideo? = null
    /**
     * Set in onResume and cleared in onPause. It decides whether a ready ad is shown or dropped.
     */
    private var resumed = false

    override fun finish() {
        super.finish()
        // Zero enter and exit animations, so the activity closes without a visible transition.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadFullVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
        resumed = true
    }

    private fun loadFullVideo() {
        // If the channel equals the decoded name, the id comes from slice 6..15; any other channel
        // uses slice 15..24. Both ids are nine characters long.
        val adUnitId = if (Actions.getChannel(applicationContext) == decode(ENCODED, 0, 6, 8260)) {
            decode(ENCODED, 6, 15, 1075)
        } else {
            decode(ENCODED, 15, 24, 7810)
        }
        ttFullVideo = TT_FullVideo()
        ttFullVideo?.LoadTTFullVideo(
            this,
            adUnitId,
            1,
            object : FullVideo_API_TT.TTFullVideoListener {
                override fun onFullScreenVideoCachedReady() {
                    // If the ad becomes ready while the activity is paused, it is not kept for
                    // later. The activity closes instead.
                    if (resumed) {
                        ttFullVideo?.show(this@FullVideoActivity)
                    } else {
                        ttFullVideo = null
                        finish()
                    }
                }

                // Completion does nothing on its own; the activity finishes only when the ad is
                // closed.
                override fun onVideoComplete() {
                }

                override fun onSkippedVideo() {
                    UMPostUtils.onEvent(
                        applicationContext,
                        decode(LISTENER_ENCODED, 171, 194, 25598)
                    )
                }

                // Reports the error event, logs the message and the code joined by a decoded
                // two-character separator, and then finishes, so a failed load does not leave an
                // empty activity open.
                override fun onError(errorCode: Int, message: String) {
                    UMPostUtils.onEvent(
                        applicationContext,
                        decode(LISTENER_ENCODED, 25, 54, -17681)
                    )
                    Log.e(
                        decode(LISTENER_ENCODED, 56, 70, -24381),
                        message + decode(LISTENER_ENCODED, 54, 56, -21874) + errorCode
                    )
                    finish()
                }

                // Closing the ad ends this activity, which has nothing else to show.
                override fun onObClose() {
                    finish()
                }

                override fun onObShow() {
                    UMPostUtils.onEvent(
                        applicationContext,
                        decode(LISTENER_ENCODED, 88, 111, 4915)
                    )
                }

                override fun onObVideoBarClick() {
                    UMPostUtils.onEvent(
                        applicationContext,
                        decode(LISTENER_ENCODED, 129, 153, 28257)
                    )
                }
            })
    }

    companion object {
        /**
         * Holds the channel name and the two ad unit ids. LISTENER_ENCODED holds the event names
         * and the log tag.
         */
        private val ENCODED = shortArrayOf(
            8236, 8241, 8229, 8243, 8225, 8237, 1034, 1030, 1031, 1025, 1026, 1028, 1028, 1028,
            1027, 7867, 7862, 7861, 7862, 7866, 7860, 7862, 7857, 7861
        )

        private val LISTENER_ENCODED = shortArrayOf(
            -18242, -18250, -18272, -18272, -18254, -18252, -18250, -21812, -21795, -21795,
            -21823, -21820, -21810, -21812, -21799, -21820, -21822, -21821, -21778, -21822, -21821, -21799,
            -21816, -21803, -21799, -17783, -17766, -17789, -17789, -17764, -17780, -17763, -17782, -17782,
            -17791, -17744, -17780, -17785, -17778, -17761, -17786, -17791, -17784, -17744, -17761, -17766,
            -17789, -17789, -17783, -17778, -17786, -17789, -17782, -17781, -21853, -21853, -24443, -24394,
            -24401, -24401, -24427, -24406, -24409, -24410, -24404, -24442, -24399, -24399, -24404, -24399,
            12637, 12620, 12620, 12624, 12629, 12639, 12637, 12616, 12629, 12627, 12626, 12671, 12627, 12626,
            12616, 12633, 12612, 12616, 4949, 4934, 4959, 4959, 4928, 4944, 4929, 4950, 4950, 4957, 4972, 4944,
            4955, 4946, 4931, 4954, 4957, 4948, 4972, 4928, 4955, 4956, 4932, 30784, 30801, 30801, 30797, 30792,
            30786, 30784, 30805, 30792, 30798, 30799, 30818, 30798, 30799, 30805, 30788, 30809, 30805, 28167,
            28180, 28173, 28173, 28178, 28162, 28179, 28164, 28164, 28175, 28222, 28162, 28169, 28160, 28177,
            28168, 28175, 28166, 28222, 28162, 28173, 28168, 28162, 28170, 25817, 25800, 25800, 25812, 25809,
            25819, 25817, 25804, 25809, 25815, 25814, 25851, 25815, 25814, 25804, 25821, 25792, 25804, 25496,
            25483, 25490, 25490, 25485, 25501, 25484, 25499, 25499, 25488, 25505, 25501, 25494, 25503, 25486,
            25495, 25488, 25497, 25505, 25485, 25493, 25495, 25486
        )

        // Decodes an XOR-obfuscated string from a slice of the given table.
        private fun decode(encoded: ShortArray, start: Int, end: Int, key: Int): String {
            // Works like the observer's decode, except the table is passed in, so both tables here
            // use one function.
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                chars[index] = (encoded[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }

}
