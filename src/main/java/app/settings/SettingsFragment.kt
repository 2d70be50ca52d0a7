/*
 * Shows a switch for each stored flag and saves any change at once. It also shows whether reading
 * images and drawing over other apps are allowed. The float button and hint switches additionally
 * broadcast a control code that FloatBtnService reads under CONTROL_KEY. The permission texts are
 * filled when the view is made and again on each resume, since either grant can change while the
 * tab is away.
 */
package app.settings

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Switch
import androidx.fragment.app.Fragment
import app.dialog.SettingsKeys.SettingsStore
import app.dialog.StringTable
import com.belnofen.click.ido.screenshotHelper.service.FloatBtnService
import com.hysdmwlkj.kmfjpapp.R
import permission.PermissionManager

/**
 * The settings tab: a switch for each stored flag and the state of the storage and overlay
 * permissions. The float button and notification switches also tell FloatBtnService at once.
 */
class SettingsFragment : Fragment() {

    private var storageStateText: TextView? = null
    private var overlayStateText: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The application context outlives the fragment, so the switch lambdas hold no reference
        // to the activity.
        val context = requireContext().applicationContext
        // Control codes: 0/1 show/hide the float button, 3/4 show/clear the notification hint.
        bindSwitch(view, R.id.float_button_switch, SettingsStore.isAutoScan(context)) { on ->
            SettingsStore.setAutoScan(context, on)
            sendControl(if (on) 0 else 1)
        }
        bindSwitch(view, R.id.notification_switch, SettingsStore.isShowHint(context)) { on ->
            SettingsStore.setShowHint(context, on)
            sendControl(if (on) 3 else 4)
        }
        // The popup and sound switches only store the flag and broadcast nothing.
        bindSwitch(view, R.id.popup_switch, SettingsStore.isPopupAfterShot(context)) { on ->
            SettingsStore.setPopupAfterShot(context, on)
        }
        bindSwitch(view, R.id.sound_switch, SettingsStore.isSound(context)) { on ->
            SettingsStore.setSound(context, on)
        }
        storageStateText = view.findViewById(R.id.storage_state_text)
        overlayStateText = view.findViewById(R.id.overlay_state_text)
        refreshPermissionState()
    }

    override fun onResume() {
        super.onResume()
        // The overlay permission is granted in the system settings, so it is read again on return.
        refreshPermissionState()
    }

    /** Reads the storage and overlay permissions again and shows their state. */
    fun refreshPermissionState() {
        // The context is null while the fragment is not attached, and the texts are then left as
        // they are.
        val context = context ?: return
        // From API 33, image reading is granted through READ_MEDIA_IMAGES; older versions check
        // READ_EXTERNAL_STORAGE.
        val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        val storageGranted = PermissionManager.getInstance().checkPermission(context, storagePermission)
        // Before API 23 the overlay right is granted at install, so it counts as granted.
        val overlayGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
        storageStateText?.setText(if (storageGranted) R.string.permission_granted else R.string.permission_missing)
        overlayStateText?.setText(if (overlayGranted) R.string.permission_granted else R.string.permission_missing)
    }

    private fun bindSwitch(root: View, id: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
        val switch = root.findViewById<Switch>(id)
        // The stored value is set before the listener is attached, so showing it at start fires no
        // onChange and sends no broadcast.
        switch.isChecked = checked
        switch.setOnCheckedChangeListener { _, on -> onChange(on) }
    }

    private fun sendControl(code: Int) {
        // A broadcast with only the action set, so every receiver registered for that action gets
        // the code. These switches never send 2, the shoot code used by the notification.
        requireContext().sendBroadcast(
            Intent(StringTable.floatButtonControlAction).putExtra(FloatBtnService.CONTROL_KEY, code)
        )
    }
}
