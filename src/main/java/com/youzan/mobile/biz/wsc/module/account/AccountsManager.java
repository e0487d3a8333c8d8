/*
 * Static lookups for the signed-in account: the token comes from the account store, and the admin
 * id is read from app preferences and is 0 when it was never saved.
 */
package com.youzan.mobile.biz.wsc.module.account;

import com.youzan.mobile.account.ZanAccount;
import com.dornevik.kdt.medium.utils.PrefUtils;

/**
 * 账号相关
 */
public class  AccountsManager {

    private static final String ADMIN_ID_KEY = "com.dornevik.kdt.business.UserInfo.ADMIN_ID";

    public static String getToken() {
        return ZanAccount.services().accountStore().token();
    }

    public static long getAdminId() {
        return PrefUtils.getApp().getLong(ADMIN_ID_KEY, 0L);
    }

}
