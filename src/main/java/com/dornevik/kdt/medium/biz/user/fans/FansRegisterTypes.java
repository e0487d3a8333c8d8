package com.dornevik.kdt.medium.biz.user.fans;

import android.text.TextUtils;

/**
 * All checks use TextUtils.equals, so a null register type gives false instead of throwing.
 */
public class FansRegisterTypes {
    public static boolean isYouzan(String registerType) {
        return TextUtils.equals(registerType, "youzan");
    }

    public static boolean isWeixin(String registerType) {
        return TextUtils.equals(registerType, "weixin");
    }

    public static boolean isAdmin(String registerType) {
        return TextUtils.equals(registerType, "admin");
    }

    public static boolean isBaidu(String registerType) {
        return TextUtils.equals(registerType, "baidu");
    }

    public static boolean isBaiduGuest(String registerType) {
        return TextUtils.equals(registerType, "baiduGuest");
    }

    public static boolean isDazhanghao(String registerType) {
        return TextUtils.equals(registerType, "dazhanghao");
    }

    public static boolean isOpen(String registerType) {
        return TextUtils.equals(registerType, "open");
    }

    /**
     * "BULK_PURCHASE" also counts as distribution here. FansTypes.toFansType has no case for it
     * and maps it to -1.
     */
    public static boolean isFenxiao(String registerType) {
        return TextUtils.equals(registerType, "fenxiao")
                || TextUtils.equals(registerType, "BULK_PURCHASE");
    }

    /**
     * Register types whose fans detail is read with the default fans type (1, WeChat fans).
     */
    public static boolean isDefaultTypeRegister(String registerType) {
        return isWeixin(registerType);
    }

    /**
     * Register types whose fans detail is read with the fans' own type (distribution, big
     * account, open platform).
     */
    public static boolean isTypedRegister(String registerType) {
        return isFenxiao(registerType) || isDazhanghao(registerType) || isOpen(registerType);
    }

    /** A customer known by a buyer account ("buyer"), read with fans type 9 and the buyer id. */
    public static boolean isBuyerType(String registerType) {
        return TextUtils.equals(registerType, "buyer");
    }

    /** A shop member ("member"), read with fans type 9 and the buyer id. */
    public static boolean isMemberType(String registerType) {
        return TextUtils.equals(registerType, "member");
    }
}
