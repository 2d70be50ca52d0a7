package policy

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.hysdmwlkj.kmfjpapp.R

/**
 * Shows the policy text with agree and disagree buttons. It cannot be dismissed any other way, so
 * one of the two callbacks always follows.
 */
class PolicyDialog(private val activity: Activity, private val text: String) {

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.policy_title)
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton(R.string.policy_agree) { _, _ -> callback?.onAccept() }
            .setNegativeButton(R.string.policy_disagree) { _, _ -> callback?.onReject() }
            .show()
    }

    interface Callback {
        fun onAccept()
        fun onReject()
    }
}
