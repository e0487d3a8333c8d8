/*
 * Display settings for the privacy-policy dialog, stored through
 * YzPrivacyPolicyModule.setPolicyInfo. Only title, subtitle and logoDrawable have public setters.
 * The other properties keep their defaults: null values, isEnabled true and configFileName
 * "privacy_sdk_config.json".
 */
package com.youzan.mobile.privacypolicytool.data

import android.graphics.drawable.Drawable

class PrivacyPolicyInfoModel {

    var title: String? = null
        private set
    var subtitle: String? = null
        private set
    var logoResId: Int? = null
        private set
    var logoDrawable: Drawable? = null
        private set
    var headerDrawable: Drawable? = null
        private set
    var backgroundResId: Int? = null
        private set
    var buttonText: String? = null
        private set
    var footerDrawable: Drawable? = null
        private set
    var agreeDrawable: Drawable? = null
        private set
    var cancelDrawable: Drawable? = null
        private set

    var isEnabled: Boolean = true
        private set

    var configFileName: String = "privacy_sdk_config.json"
        private set


    fun setTitle(title: String?) {
        this.title = title
    }

    fun setSubtitle(subtitle: String?) {
        this.subtitle = subtitle
    }

    fun setLogoDrawable(logoDrawable: Drawable?) {
        this.logoDrawable = logoDrawable
    }

}
