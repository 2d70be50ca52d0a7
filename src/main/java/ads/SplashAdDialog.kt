/*
 * Collects one splash's settings through setters and answers SplashHost's questions from them. The
 * VIP flag, the overlay image and the TT timeout have fixed answers. The setters must run before
 * SplashView reads the host, and setContainer in particular needs a non-null view first.
 */
package ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.session.AdEventListener
import app.ads.session.SplashHost
import app.report.SortType

/**
 * Holds the splash settings of one activity and hands them to SplashView as its host. txId is the
 * TX position id; slotId serves the other networks.
 */
class SplashAdDialog(private val activity: Activity) : SplashHost {

    private var txId: String? = null
    private var slotId: String? = null
    private var countdown = 0
    private var debug = false
    private var listener: AdEventListener? = null
    private var container: FrameLayout? = null
    private var countdownMode = false
    private var customList: Array<SortType>? = null

    fun setTxId(txId: String) {
        this.txId = txId
    }

    fun setSlotId(slotId: String) {
        this.slotId = slotId
    }

    fun setCountdown(countdown: Int) {
        this.countdown = countdown
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun setListener(listener: AdEventListener) {
        this.listener = listener
    }

    fun setContainer(container: FrameLayout?) {
        this.container = container
    }

    /** True runs the plain countdown instead of the ad waterfall. */
    fun setCountdownMode(countdownMode: Boolean) {
        this.countdownMode = countdownMode
    }

    fun setCustomList(customList: Array<SortType>?) {
        this.customList = customList
    }

    override fun getContext(): Context = activity

    /**
     * Without setCustomList, or after it is given null, the list is empty and no network is tried.
     */
    override fun getSortTypes(): Array<SortType> = customList ?: emptyArray()

    override fun isVipShown(): Boolean = false

    override fun getGgImageRes(): Int = -1

    override fun isCountdownMode(): Boolean = countdownMode

    override fun getCountdownSeconds(): Int = countdown

    /**
     * Throws NullPointerException when setContainer was never given a view.
     */
    override fun getContainer(): ViewGroup = container!!

    override fun getTxId(): String? = txId

    /**
     * The one slotId also serves TT, splash and HW. Here it is parsed as a number, so "12345"
     * gives 12345, and null or "abc" gives 0.
     */
    override fun getKsPosId(): Long = slotId?.toLongOrNull() ?: 0L

    override fun getTtId(): String? = slotId

    override fun getTtTimeout(): Int = TT_TIMEOUT_MS

    override fun getSplashId(): String? = slotId

    override fun getHwId(): String? = slotId

    override fun getAdListener(): AdEventListener? = listener

    override fun release() {
        // Clears only the container's children; the stored settings and the listener stay.
        container?.removeAllViews()
    }

    companion object {
        private const val TT_TIMEOUT_MS = 3000
    }
}
