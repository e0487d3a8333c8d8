/*
 * Builds the add-card URL and appends AccountsManager's current token as access_token, reading the
 * token anew on every call.
 */
package com.dornevik.kdt.business.user.remote;

import com.dornevik.kdt.medium.account.AccountsManager;

/**
 * Description : 粉丝相关的api地址
 *
 */

public class FansApi {


    public static String getAddCardUrl() {
        return "https://gateway.example/gw/oauthentry/kdt.membercard/1.0.0/add?access_token=" + AccountsManager.getToken();
    }
}
