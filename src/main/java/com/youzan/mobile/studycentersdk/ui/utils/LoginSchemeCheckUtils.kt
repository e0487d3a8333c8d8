package com.youzan.mobile.studycentersdk.ui.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.zanrouter.ZanURLRouter

class LoginSchemeCheckUtils {

    /**
     * 原始跳转 Intent
     */
    private var intentUri: Uri? = null

    private var intent: Intent? = null

    private val progressBarKey = "has_progressbar"

    fun setIntent(intent: Intent?) {
        this.intentUri = intent?.data
        this.intent = intent
    }

    fun checkLogin(context: Activity, intent: Intent?) {
        // The URI is decoded before the substring test, so an encoded query still matches; the
        // text may appear anywhere in the URI.
        if (intent?.data?.let { Uri.decode(it.toString()) }?.contains("needlogin=false") == true) {
            return
        }
        // configData must already be set, since the non-null assertion throws otherwise.
        val studyCenterData = StudyCenterConfig.getInstance().configData!!
        if (TextUtils.isEmpty(studyCenterData.accessToken)) {
            setIntent(intent)
            ZanURLRouter.from(context)
                    .action(Intent.ACTION_VIEW)
                    .data("wsc://account/login")
                    .start()
            context.finish()
        }
    }

    companion object {
        private val TAG = "LoginSchemeCheckUtils"

        val instance: LoginSchemeCheckUtils by lazy { Holder.instance }
    }

    private object Holder {
        val instance = LoginSchemeCheckUtils()
    }
}
