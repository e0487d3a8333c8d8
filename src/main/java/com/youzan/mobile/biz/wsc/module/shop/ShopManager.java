/*
 * Reads the signed-in shop's profile values from the app's shared preferences, each with a fixed
 * default when its key is absent, and takes the online store id from OnlineStoreUtils.
 * getDisplayName chains two of these reads: account level 4 picks the store name, and any other
 * level picks the team name.
 */
package com.youzan.mobile.biz.wsc.module.shop;

import android.content.SharedPreferences;

import com.youzan.mobile.biz.common.util.OnlineStoreUtils;
import com.youzan.mobile.biz.wsc.utils.AppUtil;

public class ShopManager {

    public static boolean isSupportPurchaseRight() {
        return getPrefs().getBoolean("com.dornevik.kdt.business.UserInfo.IS_SUPPORT_PURCHASE_RIGHT", false);
    }

    public static int getAccountLevel() {
        // A missing level reads as -1, so both isAccountLevelFour and AdminRoles.isAdmin answer
        // false before any level is stored.
        return getPrefs().getInt("com.dornevik.kdt.business.UserInfo.ACCOUNT_LEVEL", -1);
    }

    public static long getOnlineStoreId() {
        return OnlineStoreUtils.Companion.getKdtId();
    }

    public static String getTeamLogo() {
        return getPrefs().getString("com.dornevik.kdt.business.UserInfo.TEAM_LOGO", "");
    }

    public static String getTeam() {
        return getPrefs().getString("com.dornevik.kdt.business.UserInfo.TEAM", "");
    }

    public static String getDisplayName() {
        return isAccountLevelFour() ? getStoreName() : getTeam();
    }

    public static String getStoreName() {
        return getPrefs().getString("com.dornevik.kdt.business.UserInfo.STORE_NAME", "");
    }

    public static boolean isAccountLevelFour() {
        return 4 == getAccountLevel();
    }

    private static SharedPreferences getPrefs() {
        return AppUtil.getPrefs();
    }
}
