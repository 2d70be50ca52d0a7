package helper

import pub.devrel.easypermissions.EasyPermissions

object PermissionHelper {
    /** onPermissionsGranted/onPermissionsDenied(requestCode, perms), called by PermissionManager. */
    interface PermissionCallbacks : EasyPermissions.PermissionCallbacks
}
