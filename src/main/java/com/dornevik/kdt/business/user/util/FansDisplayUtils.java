package com.dornevik.kdt.business.user.util;

import android.text.TextUtils;

import com.dornevik.kdt.business.user.entity.FansSearchItem;

/**
 * How a customer is named in lists: the nickname, else the account (e.g. the phone number), else
 * the platform name.
 */
public class FansDisplayUtils {

    public static String getDisplayName(FansSearchItem fans) {
        if (!TextUtils.isEmpty(fans.nickName)) {
            return fans.nickName;
        }
        if (!TextUtils.isEmpty(fans.account)) {
            return fans.account;
        }
        return fans.typeName == null ? "" : fans.typeName;
    }
}
