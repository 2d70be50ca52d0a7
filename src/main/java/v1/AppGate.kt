package v1

import android.content.Context
import app.report.ReportManager
import com.belnofen.click.ido.screenshotHelper.ProcessLifecycleObserver

/**
 * Decides from the cached switch data whether the full-screen video may be shown. It reads the
 * same entry whose interval ProcessLifecycleObserver uses.
 */
object AppGate {

    fun shouldReleaseAds(context: Context): Boolean {
        return ReportManager.getInstance().checkSwitch(context, ProcessLifecycleObserver.fullVideoKey)
    }
}
