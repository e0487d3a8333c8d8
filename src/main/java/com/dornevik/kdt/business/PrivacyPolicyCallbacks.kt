package com.dornevik.kdt.business

import android.app.Activity
import android.content.Intent
import com.dornevik.kdt.business.main.ui.GuidePagerActivity
import com.dornevik.kdt.business.zanlogin.TelecomAuthHelper
import com.youzan.mobile.privacypolicytool.YzPrivacyPolicyModule

/**
 * The app's answer to the first-start privacy consent: agreeing carries the start on (guide
 * pages, then sign-in) and starts the services that wait for consent; refusing leaves the app.
 */
object PrivacyPolicyCallbacks : YzPrivacyPolicyModule.PrivacyPolicyInterface {

    override fun onAgree(activity: Activity?) {
        activity ?: return
        TelecomAuthHelper.init(activity.application)
        activity.startActivity(Intent(activity, GuidePagerActivity::class.java))
    }

    override fun onRefuse(activity: Activity?) {
        activity?.finish()
    }

    override fun onOpenPolicy(activity: Activity?) {
    }
}
