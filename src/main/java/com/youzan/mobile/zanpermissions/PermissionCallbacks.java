package com.youzan.mobile.zanpermissions;

import java.util.List;

/**
 * The answer to a permission request, split into the permissions granted and those denied.
 */
public interface PermissionCallbacks {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
