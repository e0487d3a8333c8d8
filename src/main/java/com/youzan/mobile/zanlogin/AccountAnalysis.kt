/*
 * Sends analytics events for login, registration and identity verification. Most report methods
 * build a property map from an AccountAnalyticsModel and pass it to the AnalyticsAPI builder
 * chain, which ends in track; a few also, or only, fire a ZanAnalytics event. Success variants
 * send status 1 with an empty reason and failure variants send status 0 with model.error, each
 * pair sharing one event name. The account is written under both the account key and the mobile
 * key. Methods that read a string resource first check that model.context is not null and
 * otherwise send nothing.
 */
package com.youzan.mobile.zanlogin

import com.youzan.mobile.analytics.ZanAnalytics
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zanlogin.api.ZanLoginManager

object AccountAnalysis {

    /**
     * Key names shared by several of the events below.
     */
    private val countryCodeKey = "country_code"
    private val mobileKey = "mobile"
    private val moduleKey = "module"

    fun reportLoginCallback(model: AccountAnalyticsModel,isRegister:Int,wayFlag:Boolean) {
        val properties = HashMap<String, Any>()
        // Example: wayFlag true sends loginway "1", and false sends "2".
        properties["loginway"] = if (wayFlag) "1" else "2"
        properties["account"] = model.account
        properties[mobileKey] = model.account
        properties["reason"] = model.error
        properties["is_registered"] = isRegister
        properties["status"] = 0
        // Status 0 marks this as the failed login; reportLoginSuccess sends the same event name
        // with status 1.
        AnalyticsAPI.with(model.context).event("login_callback").desc("登陆回调事件").params(properties).type("click").track()
    }

    fun reportLoginSuccess(model: AccountAnalyticsModel,isRegister:Int,wayFlag:Boolean) {
        // The success path also fires a separate ZanAnalytics event that reportLoginCallback does
        // not send.
        ZanAnalytics.getInstance().onEvent(model.context, "account.login.success")
        val properties = HashMap<String, Any>()
        properties["loginway"] = if (wayFlag) "1" else "2"
        properties["is_registered"] = isRegister
        properties["account"] = model.account
        properties[mobileKey] = model.account
        properties["reason"] = ""
        properties["status"] = 1
        AnalyticsAPI.with(model.context).event("login_callback").desc("登陆回调事件").params(properties).type("click").track()
    }

    fun reportLoginSmsCodeSuccess(model: AccountAnalyticsModel) {
        val properties = HashMap<String, Any>()
        properties["reason"] = ""
        properties["account"] = model.account
        properties[mobileKey] = model.account
        properties["status"] = 1
        AnalyticsAPI.with(model.context).event("login_getsms_code").desc("登陆获取验证码回调").params(properties).type("click").track()
    }

    /**
     * Same event as reportLoginSmsCodeSuccess, told apart only by status 0 and the error text as
     * reason.
     */
    fun reportLoginSmsCodeFailure(model: AccountAnalyticsModel) {
        val properties = HashMap<String, Any>()
        properties["reason"] = model.error
        properties["account"] = model.account
        properties[mobileKey] = model.account
        properties["status"] = 0
        AnalyticsAPI.with(model.context).event("login_getsms_code").desc("登陆获取验证码回调").params(properties).type("click").track()
    }

    fun reportIdentityVerifySms(model: AccountAnalyticsModel) {
        val properties = HashMap<String, Any>()
        properties["reason"] = ""
        properties["status"] = 1
        properties["account"] = model.account
        properties[mobileKey] = model.account
        AnalyticsAPI.with(model.context).event("identity_verify_sendsms").desc("身份验证页面发送验证码回调").params(properties).type("click").track()
    }

    /**
     * Paired with reportIdentityVerifySms under the same event name; status 0 and model.error mark
     * the failure.
     */
    fun reportIdentityVerifySmsFailure(model: AccountAnalyticsModel) {
        val properties = HashMap<String, Any>()
        properties["reason"] = model.error
        properties["account"] = model.account
        properties[mobileKey] = model.account
        properties["status"] = 0
        AnalyticsAPI.with(model.context).event("identity_verify_sendsms").desc("身份验证页面发送验证码回调").params(properties).type("click").track()
    }

    fun reportIdentityVerifyLogin(model: AccountAnalyticsModel) {
        val properties = HashMap<String, Any>()
        properties["reason"] = ""
        properties["account"] = model.account
        properties[mobileKey] = model.account
        properties["status"] = 1
        AnalyticsAPI.with(model.context).event("identity_verify_login").desc("身份验证页面登陆回调").params(properties).type("click").track()
    }

    /**
     * Paired with reportIdentityVerifyLogin under the same event name; status 0 and model.error
     * mark the failure.
     */
    fun reportIdentityVerifyLoginFailure(model: AccountAnalyticsModel) {
        val properties = HashMap<String, Any>()
        properties["reason"] = model.error
        properties["account"] = model.account
        properties[mobileKey] = model.account
        properties["status"] = 0
        AnalyticsAPI.with(model.context).event("identity_verify_login").desc("身份验证页面登陆回调").params(properties).type("click").track()
    }

    fun reportRegisterSuccess(model: AccountAnalyticsModel) {
        // mapOf gives a read-only map with the same keys as the HashMap versions above.
        AnalyticsAPI.with(model.context).event("register_callback").desc("注册回调事件").params(mapOf("account" to model.account, mobileKey to model.account, "status" to 1, "reason" to "")).type("click").track()
    }

    fun reportRegisterFailure(model: AccountAnalyticsModel) {
        // Of the two register outcomes, only the failure also reports to ZanAnalytics.
        ZanAnalytics.getInstance().onEvent(model.context, "account.register.failure")
        AnalyticsAPI.with(model.context).event("register_callback").desc("注册回调事件").params(mapOf("account" to model.account, mobileKey to model.account, "status" to 0, "reason" to model.error)).type("click").track()
    }

    fun reportForgetPassword(model:AccountAnalyticsModel) {
        // The desc text needs the context for its resource lookup, so without a context nothing is
        // sent.
        if (model.context != null) {
            // The Any? value type lets entries such as the country code hold null.
            val data = HashMap<String, Any?>()
            val countryCode = model.countryInfo.countryCode
            data[countryCodeKey] = countryCode
            data[mobileKey] = model.account
            // The source is read from ZanLoginManager at call time.
            data["source"] = ZanLoginManager.getAccountSource()
            AnalyticsAPI.with(model.context).event("forget_password").type("click").page("login").desc(model.context?.getString(R.string.zanlogin_forget_password_title)).params(data).track()
        }
    }

    fun reportLogin(model:AccountAnalyticsModel) {
        if (model.context != null) {
            val data = HashMap<String, Any?>()
            val countryCode = model.countryInfo.countryCode
            data[countryCodeKey] = countryCode
            data[mobileKey] = model.account
            data["source"] = ZanLoginManager.getAccountSource()
            AnalyticsAPI.with(model.context).event("login").type("click").page("login").desc(model.context?.getString(R.string.zanlogin_login_title)).params(data).track()
        }
    }

    fun reportRegisterFinish(model: AccountAnalyticsModel) {
        if (model.context != null) {
            val data = HashMap<String, Any?>()
            val countryCode = model.countryInfo.countryCode
            data[countryCodeKey] = countryCode
            data[mobileKey] = model.account
            data[moduleKey] = "finish_register"
            // The string template turns the source into a String, so a null source is sent as the
            // text "null".
            data["source"] = "${ZanLoginManager.getAccountSource()}"

            // Unlike the other events here, this one uses type "register" rather than "click".
            AnalyticsAPI.with(model.context).event("register").type("register").page("register").desc(model.context?.getString(R.string.zanlogin_register_ensure)).params(data).track()
        }
    }

    fun reportResendCode(model: AccountAnalyticsModel) {
        if (model.context != null) {
            AnalyticsAPI.with(model.context).event("resend").type("click").page("register").desc(model.context?.getString(R.string.zanlogin_register_verification_code_resend)).params(mapOf(countryCodeKey to model.countryInfo.countryCode, mobileKey to model.account, moduleKey to "fetch_code")).track()
        }
    }

    /**
     * Sends exactly the same event and parameters as reportResendCode.
     */
    fun reportRegisterResend(model: AccountAnalyticsModel) {
        if (model.context != null) {
            AnalyticsAPI.with(model.context).event("resend").type("click").page("register").desc(model.context?.getString(R.string.zanlogin_register_verification_code_resend)).params(mapOf(countryCodeKey to model.countryInfo.countryCode, mobileKey to model.account, moduleKey to "fetch_code")).track()
        }
    }

    fun reportRegisterSmsSuccess(model: AccountAnalyticsModel) {
        // The register SMS results go only to ZanAnalytics; no AnalyticsAPI event is tracked.
        ZanAnalytics.getInstance().onEvent(model.context, "account.register.sms_code.send.success")
    }

    fun reportRegisterSmsFailure(model: AccountAnalyticsModel) {
        // onEventLabel attaches model.error as the label of the failure event.
        ZanAnalytics.getInstance().onEventLabel(model.context, "account.register.sms_code.send.failure", model.error)
    }
}
