package oem.rom

import android.os.Build

/**
 * Device maker checks.
 */
object OemIntentHelper {
    fun isVendorOne(): Boolean = Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)

    fun isVendorTwo(): Boolean = Build.MANUFACTURER.equals("HONOR", ignoreCase = true)
}
