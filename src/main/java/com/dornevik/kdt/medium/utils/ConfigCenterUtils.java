/*
 * Reads integer switches from the remote config center's wsc-app group and turns each into a
 * boolean by comparing it with 1. Any exception from the lookup counts as false, so a failing
 * config source turns every switch off. That includes the report-permission switch, whose default
 * for a missing key is on.
 */
package com.dornevik.kdt.medium.utils;

import com.youzan.mobile.config.ConfigCenter;

public class ConfigCenterUtils {
    public static final String GROUP = "wsc-app";
    /**
     * 是否授权核心客户店铺
     */
    public static final String IS_IMPORTANT_SHOP = "is_important_shop";

    /**
     * 资金管理权限是否打开
     */
    public static final String IS_MANAGE_REPORT_PERMISSION_ON = "permission-switch-for-manage-report";

    /**
     * 是否未开通微信支付的核心客户
     */
    public static final String IS_NO_IMPORTANT = "is_no_important";

    /**
     * @return 判断当前店铺是否为核心大店
     */
    public static boolean isImportantShop() {
        // Starts false, so only a stored value of exactly 1 turns this on; a missing key reads the
        // default 0.
        boolean result = false;
        try {
            //只有值为1时才为true
            int isOn = ConfigCenter.Companion.get().getInt(GROUP, IS_IMPORTANT_SHOP, 0);
            if (isOn == 1) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Unlike the other two switches, a missing key defaults to 1 and so reads as on. Only an
     * explicit value other than 1, or a lookup error, turns it off. Example: a stored 2 gives
     * false.
     */
    public static boolean isManageReportPermissionOn() {
        boolean result = true;
        try {
            //非1的值都为false
            int isOn = ConfigCenter.Companion.get().getInt(GROUP, IS_MANAGE_REPORT_PERMISSION_ON, 1);
            if (isOn != 1) {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }


    /**
     * @return 判断当前店铺是否未开通微信支付的核心大店
     */
    public static boolean isNotImportantShop() {
        // Same rule as isImportantShop, applied to a separate key: a missing key reads 0, so the
        // result is false.
        boolean result = false;
        try {
            //只有值为1时才为true
            int isOn = ConfigCenter.Companion.get().getInt(GROUP, IS_NO_IMPORTANT, 0);
            if (isOn == 1) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }
}
