/*
 * Integer constants saying which kind of client is running.
 */
package com.youzan.mobile.account;

public @interface ClientType {
    /**
     * 顾客端
     */
    int TYPE_CUSTOMER = 0;
    /**
     * 店铺端
     */
    int TYPE_BUSINESS = 1;
}
