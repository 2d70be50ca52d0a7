package app.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** One confirm dialog at a time, shared by the gallery, the popup and the editor. */
class DialogManager {
    companion object {
        interface ClickListener {
            fun onConfirm()
            fun onCancel()
        }

        private var dialog: AlertDialog? = null

        fun showDialog(
            activity: Activity,
            title: String,
            message: String,
            ok: String,
            cancel: String,
            listener: ClickListener
        ) {
            dismissDialog()
            dialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok) { _, _ -> listener.onConfirm() }
                .setNegativeButton(cancel) { _, _ -> listener.onCancel() }
                .show()
        }

        /** Safe when nothing is showing; the callers also call it from the buttons' callbacks. */
        fun dismissDialog() {
            dialog?.dismiss()
            dialog = null
        }
    }
}
