/*
 * Builds an AlertDialog from the dialog_rating layout and maps its checkbox and three buttons to
 * Listener calls. The checkbox reports each toggle at once, before any button is pressed. The
 * positive button tries the store page first and then calls onPositiveClick, so that callback runs
 * even when no store opens. Dismissing with back or an outside touch calls no listener method.
 */
package dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import com.hysdmwlkj.kmfjpapp.R

/**
 * Asks the user to rate the app. The "don't ask again" box reports through onCheckedChange; rating
 * opens the app's store page.
 */
class RatingDialog(private val activity: Activity, private val listener: Listener) {

    interface Listener {
        fun onCheckedChange(neverAsk: Boolean)
        fun onPositiveClick()
        fun onNeutralClick()
        fun onNegativeClick()
    }

    fun show() {
        // A null parent is the usual choice for dialog content, since AlertDialog supplies the
        // layout params.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_rating, null)
        view.findViewById<CheckBox>(R.id.rating_never_ask).setOnCheckedChangeListener { _, checked ->
            listener.onCheckedChange(checked)
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.rating_title)
            .setView(view)
            .setPositiveButton(R.string.rating_positive) { _, _ ->
                openStorePage()
                listener.onPositiveClick()
            }
            .setNeutralButton(R.string.rating_neutral) { _, _ -> listener.onNeutralClick() }
            .setNegativeButton(R.string.rating_negative) { _, _ -> listener.onNegativeClick() }
            .show()
    }

    private fun openStorePage() {
        // Built from the running app's own package name, so the store shows this app.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        // Catching the exception keeps the click from crashing the app.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No store app on this device.
        }
    }
}
