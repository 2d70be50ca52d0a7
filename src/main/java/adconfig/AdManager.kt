package adconfig

import app.ads.session.AdSession
import app.report.ReportManager

/**
 * Process-wide entry to the ad sessions.
 */
class AdManager private constructor() {

    /** The splash session, kept by ReportManager. */
    val splashHelper: AdSession
        get() = ReportManager.getInstance().splashSession

    companion object {
        private val INSTANCE = AdManager()

        fun getInstance(): AdManager = INSTANCE
    }
}
