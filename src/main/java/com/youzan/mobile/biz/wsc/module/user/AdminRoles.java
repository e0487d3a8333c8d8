/*
 * Captures the current shop's account level from ShopManager once, at creation, and answers role
 * checks from that value. Level 1 counts as admin, and later preference changes do not reach an
 * existing instance.
 */
package com.youzan.mobile.biz.wsc.module.user;

import com.youzan.mobile.biz.wsc.module.shop.ShopManager;

public class AdminRoles {

    private int accountLevel;


    private AdminRoles(int accountLevel) {
        this.accountLevel = accountLevel;
    }

    public boolean isAdmin() {
        return accountLevel == 1;
    }

    public static AdminRoles forCurrentShop() {
        return new AdminRoles(ShopManager.getAccountLevel());
    }
}
