/*
 * Sends named analytics events for login and register screen actions through AnalyticsAPI. Each
 * public tracker takes a nullable Context: when it is null, nothing is sent and the call returns
 * null. Otherwise the tracker passes a fixed event name to sendEvent. sendEvent builds the event,
 * attaches params only when a map is given, then calls track. Only the policy-check tracker sends
 * a parameter.
 */
package com.youzan.mobile.zanlogin

import android.content.Context
import com.youzan.mobile.growinganalytics.AnalyticsAPI

/**
 * The class has only a companion object, so callers invoke the trackers statically, for example
 * UserRegisterTrack.trackClickLoginButton(context).
 */
class UserRegisterTrack {
    companion object {

        fun trackClickCaptchaSuccess(context: Context?) = context?.let {
            sendEvent(it, "success_for_click_captcha")
        }

        fun trackClickCaptchaFailure(context: Context?) = context?.let {
            sendEvent(it, "fail_to_validate_for_click_captcha")
        }

        fun trackClickSmsCodeButton(context: Context?) = context?.let {
            sendEvent(it, "click_sms_verification_code_button")
        }

        fun trackClickLoginButton(context: Context?) = context?.let {
            sendEvent(it, "click_login_button")
        }

        fun trackClickRegisterButton(context: Context?) = context?.let {
            sendEvent(it, "click_register_button")
        }

        fun trackRegisterValidationMessage(context: Context?) = context?.let {
            sendEvent(it, "get_validation_message_for_register")
        }

        fun trackDownloadTouchValidationImage(context: Context?) = context?.let {
            sendEvent(it, "download_touch_validation_image")
        }

        fun trackValidationSmsSuccess(context: Context?) = context?.let {
            sendEvent(it, "success_to_get_validation_sms")
        }

        fun trackValidationSmsFailure(context: Context?) = context?.let {
            sendEvent(it, "fail_to_get_validation_sms")
        }

        fun trackBeginInputPasswordForRegister(context: Context?) = context?.let {
            sendEvent(it, "begin_input_password_for_register")
        }

        fun trackBeginInputPhoneNumberForRegister(context: Context?) = context?.let {
            sendEvent(it, "begin_input_phone_number_for_register")
        }

        fun trackBeginInputSmsCodeForRegister(context: Context?) = context?.let {
            sendEvent(it, "begin_input_sms_code_for_register")
        }

        fun trackLoginDueToIterantRegister(context: Context?) = context?.let {
            sendEvent(it, "login_dueto_iterant_register")
        }

        fun trackSliderCaptchaFailure(context: Context?) = context?.let {
            sendEvent(it, "fail_to_validate_for_slider_captcha")
        }

        fun trackSliderCaptchaSuccess(context: Context?) = context?.let {
            sendEvent(it, "success_for_slider_captcha")
        }

        fun trackValidateFailDueToCustomer(context: Context?) = context?.let {
            sendEvent(it, "fail_to_validate_dueto_customer")
        }

        /**
         * The checkbox state is sent as a string under the key "aress": checked = false sends
         * {"aress": "false"}.
         */
        fun trackCheckPolicyForRegister(context: Context?, checked: Boolean) = context?.let {
            sendEvent(
                    it,
                    "check_policy_for_register",
                    mapOf(Pair("aress", checked.toString()))
            )
        }

        /**
         * The event is built from the given context. A null map skips params, so the parameterless
         * trackers send the bare event. track is called last, after any params are set on the same
         * delegate.
         */
        private fun sendEvent(context: Context, eventName: String, map: Map<String, String>? = null) {
            val delegate = AnalyticsAPI.with(context).event(eventName)
            if (map != null) {
                delegate.params(map)
            }
            delegate.track()
        }
    }
}
