package oem.rom

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable

/**
 * The app's label and icon, for the splash footer.
 */
object AppInfoUtils {

    /** Draws the icon, adaptive or not, onto a bitmap of its own size; null if the package is unknown. */
    fun getAdaptiveIconBitmap(context: Context, packageName: String): Bitmap? {
        return try {
            val drawable = context.packageManager.getApplicationInfo(packageName, 0).loadIcon(context.packageManager)
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /** The icon's own bitmap (icons before API 26 are bitmaps); null if the package is unknown. */
    fun getIconBitmap(context: Context, packageName: String): Bitmap? {
        return try {
            val drawable = context.packageManager.getApplicationInfo(packageName, 0).loadIcon(context.packageManager)
            (drawable as? BitmapDrawable)?.bitmap
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    fun getAppName(context: Context): CharSequence {
        return context.applicationInfo.loadLabel(context.packageManager)
    }
}
