/*
 * Provides a fixed set of login and slide-captcha event names through one shared instance. Each
 * static field holds a string equal to its own field name. The static block creates INSTANCE and
 * then assigns those same strings again, and each getter returns its field. Callers therefore read
 * names as, for example, LoginAnalyseConstants.INSTANCE.getLogin_success().
 */
package com.youzan.mobile.account.model.captcha;

import org.jetbrains.annotations.NotNull;

public final class LoginAnalyseConstants {
    @NotNull
    public final String getLogin_button_click() {
        return login_button_click;
    }

    @NotNull
    public final String getLogin_button_verify_fail() {
        return login_button_verify_fail;
    }

    @NotNull
    public final String getLogin_button_verify_success() {
        return login_button_verify_success;
    }

    @NotNull
    public final String getLogin_fail() {
        return login_fail;
    }

    @NotNull
    public final String getLogin_slide_captcha_fail() {
        return login_slide_captcha_fail;
    }

    @NotNull
    public final String getLogin_slide_captcha_retry() {
        return login_slide_captcha_retry;
    }

    @NotNull
    public final String getLogin_slide_captcha_success() {
        return login_slide_captcha_success;
    }

    @NotNull
    public final String getLogin_success() {
        return login_success;
    }

    @NotNull
    public final String getSlide_captcha_exposure_time() {
        return slide_captcha_exposure_time;
    }

    /**
     * Because the constructor is private, the INSTANCE built in the static block below is the only
     * object of this class.
     */
    private LoginAnalyseConstants() {
    }

    /**
     * These fields are static but not final, so every getter returns whatever the field holds at
     * the moment it is called.
     */
    @NotNull
    private static String slide_captcha_exposure_time = "slide_captcha_exposure_time";
    @NotNull
    private static String login_slide_captcha_retry = "login_slide_captcha_retry";
    @NotNull
    private static String login_slide_captcha_fail = "login_slide_captcha_fail";
    @NotNull
    private static String login_slide_captcha_success = "login_slide_captcha_success";
    @NotNull
    private static String login_button_verify_fail = "login_button_verify_fail";
    @NotNull
    private static String login_button_verify_success = "login_button_verify_success";
    @NotNull
    private static String login_fail = "login_fail";
    @NotNull
    private static String login_success = "login_success";
    @NotNull
    private static String login_button_click = "login_button_click";
    /**
     * The field initializers above run before the static block, so every string already holds its
     * value by the time INSTANCE is created.
     */
    public static final LoginAnalyseConstants INSTANCE;

    static {
        LoginAnalyseConstants instance = new LoginAnalyseConstants();
        INSTANCE = instance;
        // These assignments store the same literals that the declarations already set, so after
        // class initialization each field still equals its own name.
        slide_captcha_exposure_time = "slide_captcha_exposure_time";
        login_slide_captcha_retry = "login_slide_captcha_retry";
        login_slide_captcha_fail = "login_slide_captcha_fail";
        login_slide_captcha_success = "login_slide_captcha_success";
        login_button_verify_fail = "login_button_verify_fail";
        login_button_verify_success = "login_button_verify_success";
        login_fail = "login_fail";
        login_success = "login_success";
        login_button_click = "login_button_click";
    }
}
