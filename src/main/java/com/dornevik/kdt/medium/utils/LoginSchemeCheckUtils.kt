/*
 * Keeps a deep-link intent that arrived while no user was logged in, so it can be replayed after
 * login. checkLogin saves the intent, opens the login screen and finishes the calling activity.
 * openSavedUri later opens the saved URI with the saved intent's extras, then clears the URI. All
 * of this state lives in one lazily created instance shared by every caller.
 */
package com.dornevik.kdt.medium.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.youzan.mobile.zanrouter.ZanURLRouter

class LoginSchemeCheckUtils {

    companion object {
        private const val TAG = "LoginSchemeCheckUtils"
        val instance: LoginSchemeCheckUtils by lazy { Holder.instance }
    }

    private object Holder { val instance = LoginSchemeCheckUtils() }

    private var currentUri: Uri? = null
    private var currentIntent: Intent? = null

    fun clearUri() {
        currentUri = null
    }

    fun isWscScheme(): Boolean {
        if (currentUri != null && currentUri.toString().startsWith("wsc://")) {
            return true
        }
        return false
    }

    fun saveIntent(intent: Intent?) {
        currentUri = intent?.data
        currentIntent = intent
    }

    fun checkLogin(context: Activity, intent: Intent?) {
        val allUri = intent?.data?.let {
            Uri.decode(it.toString())
        }
        // The check runs on the decoded full URI, so needlogin=false anywhere in it, even inside
        // an encoded parameter, skips the login redirect.
        if (allUri != null && allUri.contains("needlogin=false")) {
            return
        }
        when {
            TextUtils.isEmpty(AccountsManager.getToken()) -> {
                saveIntent(intent)
                ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW).withUri("wsc://account/login").navigate()
                context.finish()
            }
        }
    }

    fun openSavedUri(context: Context) {
        ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW).putBooleanExtra("has_progressbar", true)
            .withUri(currentUri.toString())
            .addExtras(currentIntent?.extras)
            .navigate()
        // Only the URI is cleared; currentIntent keeps its extras until the next saveIntent.
        clearUri()
    }
}
