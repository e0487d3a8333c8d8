/*
 * Reacts to the account library's login broadcast by sending the user back to login from the
 * activity it was built with. It chooses the message to show and logs the detail reason remotely.
 * It then asks the application to re-login with that message and a reason tagged "ZanRemote".
 */
package com.dornevik.kdt.business

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dornevik.kdt.R
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.remote.ZanRemoteLog

class ZanRemoteLoginReceiver(private val activity: Activity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are ignored.
        if (TextUtils.equals("com.dornevik.account.action.LOGIN", intent.action)) {
            var message = intent.getStringExtra("extra_message")
            // Example: a token saved two hours ago with a one-hour lifetime is past expiry and
            // gets an empty message, while one saved ten minutes ago gets the kick-out text.
            if (TextUtils.isEmpty(message)) {
                // An expired token re-logs in without the kick-out message
                message = if (System.currentTimeMillis() - ZanAccount.services().accountStore().tokenSaveTimeMillis() > ZanAccount.services().accountStore().expiresInMillis()) {
                    ""
                } else {
                    activity.getString(R.string.kick_out_relogin_message)
                }
            }
            // A missing detail extra is null and shows as "null" in both strings below.
            val detailReason = intent.getStringExtra("extra_detail")
            ZanRemoteLog.log("BaseActivity: $detailReason")

            // The message may be empty here but is never null.
            BaseApplicationLike.instance().reLogin(activity, message, "ZanRemote: $detailReason")
        }
    }
}
