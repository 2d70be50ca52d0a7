package permission

import android.app.Activity
import android.content.Context
import pub.devrel.easypermissions.EasyPermissions

/**
 * Runtime permissions through EasyPermissions. A receiver that forwards its
 * onRequestPermissionsResult here gets onPermissionsGranted/onPermissionsDenied.
 */
class PermissionManager private constructor() {

    fun hasPermissions(context: Context, vararg perms: String): Boolean {
        return EasyPermissions.hasPermissions(context, *perms)
    }

    fun checkPermission(context: Context, perm: String): Boolean {
        return EasyPermissions.hasPermissions(context, perm)
    }

    /** Shows the rationale first when the system asks for one, then the system prompt. */
    fun requestPermissions(activity: Activity, rationale: String, requestCode: Int, vararg perms: String) {
        EasyPermissions.requestPermissions(activity, rationale, requestCode, *perms)
    }

    /** receiver is the Activity or Fragment that implements the callbacks. */
    fun onRequestPermissionsResult(receiver: Any, requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receiver)
    }

    companion object {
        private val instance = PermissionManager()

        fun getInstance(): PermissionManager = instance
    }
}
