package oem.rom

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    /** True when there is an active, connected network. */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
