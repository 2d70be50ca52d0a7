package adcheck

import android.content.Context
import app.report.ReportManager
import app.report.SortType
import v1.AppGate

/**
 * Reads the cached switch data for the splash.
 */
object AdChecker {

    /** Key of the splash entry in the switch data. */
    private const val SPLASH_KEY = "splash"

    /** True when the switch data turns splash ads on. */
    fun isSplashEnabled(context: Context): Boolean {
        return ReportManager.getInstance().checkSwitch(context, SPLASH_KEY)
    }

    /** The splash networks in the order the switch data gives, or null without data. */
    fun getCustomList(context: Context): Array<SortType>? {
        return ReportManager.getInstance().getSortTypes(context, SPLASH_KEY)
    }

    /**
     * True when the launch goes to the full-screen video instead of the splash waterfall: the
     * splash then only counts down and MainActivity loads the video.
     */
    fun isAdReady(context: Context): Boolean {
        return AppGate.shouldReleaseAds(context)
    }
}
