package com.youzan.mobile.zanim.frontend.permission

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.widget.Toast

/**
 * Asks for runtime permissions and runs the request's action once they are granted. The answer
 * comes back to a fragment without a view that is added to the activity for the time of the
 * request.
 */
object PermissionManager {

    private const val TAG = "zanim_permission_request"
    private const val REQUEST_CODE = 0x1f

    fun requestPermission(context: Context, request: PermissionRequest) {
        val missing = request.permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            request.onGranted()
            return
        }
        val activity = context as? FragmentActivity
        if (activity == null) {
            // no activity to ask from
            Toast.makeText(context, request.denied, Toast.LENGTH_SHORT).show()
            return
        }
        val ask = {
            val fragment = PermissionFragment()
            fragment.request = request
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
            fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
        }
        if (missing.any { activity.shouldShowRequestPermissionRationale(it) }) {
            // refused before: say why first
            AlertDialog.Builder(activity)
                    .setMessage(request.rationale)
                    .setPositiveButton(android.R.string.ok) { _, _ -> ask() }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
        } else {
            ask()
        }
    }

    class PermissionFragment : Fragment() {
        var request: PermissionRequest? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            if (requestCode != REQUEST_CODE) {
                return
            }
            val req = request
            val context = context
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            if (req == null || context == null) {
                return
            }
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                req.onGranted()
            } else {
                Toast.makeText(context, req.denied, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
