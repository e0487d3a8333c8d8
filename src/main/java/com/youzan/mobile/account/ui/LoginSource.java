/*
 * Supplies the inputs for a login: sign-up source, country code, phone, password and a checkLogin
 * flag.
 */
package com.youzan.mobile.account.ui;

import com.youzan.mobile.account.api.SignUpSource;

public interface LoginSource {
    @SignUpSource.Source
    Integer source();

    String countryCode();
    String phone();
    String passWord();
    boolean checkLogin();
}
