package app.dialog

import android.app.Activity
import com.bumptech.glide.Glide

/** The screens' entry to Glide. */
object ImageLoader {
    fun with(activity: Activity) = Glide.with(activity)
}
