/*
 * Compares Build.MANUFACTURER with two maker names, ignoring case.
 */
package oem.rom

import android.os.Build

/**
 * Device maker checks.
 */
object OemIntentHelper {
    fun isHuawei(): Boolean = Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)

    fun isHonor(): Boolean = Build.MANUFACTURER.equals("HONOR", ignoreCase = true)
}
