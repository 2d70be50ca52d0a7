package app.ads.session

import android.content.Context
import android.view.ViewGroup
import app.report.SortType

/**
 * What SplashView needs from the screen that hosts it: the context, the splash settings, the ad ids
 * of each network and the listener.
 */
interface SplashHost {
    fun getContext(): Context

    /** Networks to try, in order. Empty means none. */
    fun getSortTypes(): Array<SortType>

    fun isVipShown(): Boolean

    /** Drawable id shown over the splash body, or -1 for none. */
    fun getGgImageRes(): Int

    fun isCountdownMode(): Boolean

    fun getCountdownSeconds(): Int

    /** The splash layout is added to this view. */
    fun getContainer(): ViewGroup

    fun getTxId(): String?

    fun getKsPosId(): Long

    fun getTtId(): String?

    fun getTtTimeout(): Int

    fun getSplashId(): String?

    fun getHwId(): String?

    fun getAdListener(): AdEventListener?

    /** Removes the splash views once the splash ends. */
    fun release()
}
