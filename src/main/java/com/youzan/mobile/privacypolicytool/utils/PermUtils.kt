/*
 * Turns the module's configured permission group names into Android permission strings, then
 * checks or requests them all through ZanPermissions. getAllPermissions feeds both
 * hasAllPermissions and requestAllPermissions, so the check and the request always use the same
 * expanded list.
 */
package com.youzan.mobile.privacypolicytool.utils

import android.Manifest
import android.app.Activity
import com.youzan.mobile.privacypolicytool.YzPrivacyPolicyModule
import com.youzan.mobile.zanpermissions.ZanPermissions

class PermUtils {
    companion object {
        fun hasAllPermissions(activity: Activity): Boolean {
            return ZanPermissions.hasPermissions(activity, *getAllPermissions().toTypedArray())
        }

        /**
         * The request code is passed unchanged to ZanPermissions together with the full expanded
         * list.
         */
        fun requestAllPermissions(activity: Activity, requestCode: Int) {
            ZanPermissions.requestPermissions(activity, requestCode, *getAllPermissions().toTypedArray())
        }

        /**
         * Concatenates each group's expansion in configured order. A null configuration gives an
         * empty list, and duplicates are kept, so listing PERM_CAMERA twice yields CAMERA twice.
         */
        fun getAllPermissions(): MutableList<String> {
            val permissions = mutableListOf<String>()
            YzPrivacyPolicyModule.firstRequestPermissions?.let {
                for (permission in it) {
                    permissions.addAll(expandPermissionGroup(permission))
                }
            }
            return permissions
        }

        /**
         * A name that matches no branch returns an empty list, so it is silently dropped. Group
         * names expand in a fixed order, so PERM_LOCATION gives coarse location, then fine
         * location.
         */
        private fun expandPermissionGroup(permissionName: String): MutableList<String> {
            val expandPermission = mutableListOf<String>()
            when (permissionName) {
                "PERM_READ_WRITE_EXTERNAL_STORAGE"
                -> {
                    expandPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                    expandPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                "PERM_LOCATION" ->
                    {
                        expandPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                        expandPermission.add(Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                "PERM_BLUETOOTH" ->
                    {
                        expandPermission.add(Manifest.permission.BLUETOOTH)
                        expandPermission.add(Manifest.permission.BLUETOOTH_ADMIN)
                    }
                "PERM_READ_PHONE_STATE" ->
                    {
                        expandPermission.add(Manifest.permission.READ_PHONE_STATE)
                    }
                "PERM_CAMERA" ->
                    {
                        expandPermission.add(Manifest.permission.CAMERA)
                    }
                "PERM_RECORD_AUDIO" ->
                    {
                        expandPermission.add(Manifest.permission.RECORD_AUDIO)
                    }
            }
            return expandPermission
        }
    }
}
