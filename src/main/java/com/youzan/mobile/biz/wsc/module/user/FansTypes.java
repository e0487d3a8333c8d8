/*
 * Marks a fan type as mmp when the string starts with "mmp"; null gives false.
 */
package com.youzan.mobile.biz.wsc.module.user;

public class FansTypes {

    public static boolean isMmpFans(String type) {
        return type != null && type.startsWith("mmp");
    }
}
