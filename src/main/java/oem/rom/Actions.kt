package oem.rom

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Install channel and app version, as sent to analytics and to the switch server.
 */
object Actions {

    /** The channel name, or the device maker when the manifest names no channel. */
    fun getChannelOrMaker(context: Context): String {
        return getChannel(context) ?: Build.MANUFACTURER
    }

    /** The app's version code. */
    fun getVersionCode(context: Context): Int {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else info.versionCode
    }

    fun getChannel(context: Context): String? {
        return MetaDataReader.getMetaDataValue(context)
    }
}
