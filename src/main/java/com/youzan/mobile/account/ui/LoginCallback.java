/*
 * Callback for one login attempt: success receives the LoginResult, and failure receives one of
 * the integer codes below together with the Throwable that caused it.
 */
package com.youzan.mobile.account.ui;

import com.youzan.mobile.account.model.login.LoginResult;

public interface LoginCallback {
    int LOGIN_FAIL_PASSWORD_ERROR = 1;
    int GET_TOKEN_FAIL = 2;
    int LOGIN_OTHER_FAIL = 3;
    int CAPTCHA_FAIL = 4;
    int CAPTCHA_USER_CANCAL = 5;
    int NETWORK_ERROR = 6;
    int OTHER_FAIL = 7;


    void loginSuccess(LoginResult loginResult);

    void loginFail(final int errorCode, Throwable error);

}
