/*
 * Prefixes the last account's phone number with its stored country code and a hyphen, or with
 * "+86-" when none is stored; for example, code "+1" and number "555" give "+1-555".
 */
package com.dornevik.kdt.business.team.utils;

import android.text.TextUtils;

import com.dornevik.kdt.medium.account.AccountsManager;

public class CommonUtil {

    public static String getPhoneWithAreaCode() {
        String phoneNum = AccountsManager.getLastAccount();
        String countryCode = AccountsManager.getCountryCode();
        if (TextUtils.isEmpty(countryCode)) {
            phoneNum = "+86-" + phoneNum;
        }else{
            phoneNum = countryCode + "-"+phoneNum;
        }
        return phoneNum;
    }
}
