package oem.rom

import android.content.Context
import android.content.pm.PackageManager

/**
 * Reads the install channel from the application's manifest meta-data.
 */
object MetaDataReader {
    /** Name of the channel meta-data entry. */
    private const val CHANNEL_KEY = "CHANNEL"

    /** The channel, or null when the manifest has none. */
    fun getMetaDataValue(context: Context): String? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(CHANNEL_KEY)?.toString()
    }
}
