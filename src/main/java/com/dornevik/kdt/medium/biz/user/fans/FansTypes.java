/*
 * Converts between register type strings and int fans types, and tests either form. The two
 * mappings agree only for "fenxiao" 7, "weixin" 1, "youzan" 0 and "dazhanghao" 9. Every other
 * string maps to -1, and every other int maps back to "open".
 */
package com.dornevik.kdt.medium.biz.user.fans;

public class FansTypes {
    public static boolean isYouzanType(String registerType) {
        return FansRegisterTypes.isYouzan(registerType);
    }

    public static boolean isWeixinType(String registerType) {
        return FansRegisterTypes.isWeixin(registerType);
    }

    public static boolean isAdminType(String registerType) {
        return FansRegisterTypes.isAdmin(registerType);
    }

    public static boolean isOpenType(String registerType) {
        return FansRegisterTypes.isOpen(registerType);
    }

    public static boolean isFenxiaoType(String registerType) {
        return FansRegisterTypes.isFenxiao(registerType);
    }

    public static boolean isDazhanghaoType(String registerType) {
        return FansRegisterTypes.isDazhanghao(registerType);
    }

    /**
     * A fan of one of the shop's channels (WeChat, distribution, open platform, mini programs...),
     * as opposed to a customer registered with the shop itself ("youzan"); null or empty gives
     * false.
     */
    public static boolean isFans(String registerType) {
        return registerType != null && registerType.length() > 0 && !isYouzanType(registerType);
    }

    public static boolean isMmpType(String registerType) {
        // Prefix test, so any string starting with "mmp" counts; null gives false.
        return registerType != null && registerType.startsWith("mmp");
    }

    /**
     * 是否为开放平台 type
     */
    public static boolean isOpenFansType(int fansType) {
        // Goes through toRegisterType, so it is true for every int except 0, 1, 7 and 9, including
        // the -1 that toFansType returns.
        return FansTypes.isOpenType(toRegisterType(fansType));
    }

    /**
     * 是否为 dazhanghao type
     */
    public static boolean isDazhanghaoFansType(int fansType) {
        return fansType == 9;
    }

    /**
     * 是否为分销客户 type
     */
    public static boolean isFenxiaoFansType(int fansType) {
        return fansType == 7;
    }

    /**
     * 是否为 youzan 注册类型对应的 type
     */
    public static boolean isYouzanFansType(int fansType) {
        return fansType == 0;
    }

    /**
     * 是否为微信粉丝 type
     */
    public static boolean isWeixinFansType(int fansType) {
        return fansType == 1;
    }

    public static int toFansType(String registerType) {
        // null is checked first because switching on a null String throws NullPointerException.
        if (registerType == null) {
            return -1;
        }
        switch (registerType) {
        case "fenxiao":
            return 7;
        case "weixin":
            return 1;
        case "youzan":
            return 0;
        // Same result as the default branch: "open" has no number of its own, and -1 maps back to
        // "open".
        case "open":
            return -1;
        case "dazhanghao":
            return 9;
        default:
            return -1;
        }
    }

    public static String toRegisterType(int fansType) {
        switch (fansType) {
        case 7:
            return "fenxiao";
        case 1:
            return "weixin";
        case 0:
            return "youzan";
        case 9:
            return "dazhanghao";
        // Catch-all: -1 and any other unmapped int give "open", so a round trip turns e.g. "baidu"
        // into "open".
        default:
            return "open";
        }
    }
}
