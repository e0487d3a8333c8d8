package com.youzan.mobile.zanpermissions;

import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * The answer to a permission request, split into the permissions granted and those denied.
 */
public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
