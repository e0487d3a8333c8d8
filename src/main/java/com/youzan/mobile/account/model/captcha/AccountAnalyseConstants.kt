/*
 * Holds string keys for slide-captcha and login steps, each value spelled exactly like its
 * property name; as plain vals rather than const, they are read through getters.
 */
package com.youzan.mobile.account.model.captcha

object AccountAnalyseConstants {
    val slide_captcha_exposure_time = "slide_captcha_exposure_time"
    val login_slide_captcha_retry = "login_slide_captcha_retry"
    val login_slide_captcha_fail = "login_slide_captcha_fail"
    val login_slide_captcha_success = "login_slide_captcha_success"
    val login_button_verify_fail = "login_button_verify_fail"
    val login_button_verify_success = "login_button_verify_success"
    val login_fail = "login_fail"
    val login_success = "login_success"
    val login_button_click = "login_button_click"
}
