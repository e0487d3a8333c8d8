/*
 * Holds the level from ShopManager.getAccountLevel(), read once when create() builds an instance.
 */
package com.dornevik.kdt.medium.biz.user;

import com.dornevik.kdt.medium.shop.ShopManager;

/**
 * desc: 细化管理员的权限类型
 *
 */

public class AdminRoles {

    private int shopId;

    private AdminRoles(int level) {
        shopId = level;
    }

    public static AdminRoles create() {
        return new AdminRoles(ShopManager.getAccountLevel());
    }

}
