/*
 * Stores the signed-in shop's profile as separate keys in one SharedPreferences file, through
 * static getters, setters and reset helpers, plus a role list kept only in a static field.
 * saveShopInfo writes a login's shop fields and copies id, team and logo into the IShopSupport
 * registered with CoreSupport; resetAll returns a subset to defaults and resets that support. The
 * is* and get* helpers derive flags, modes and a permission version from the stored role, topic,
 * type and status numbers, so they reflect only what the setters last wrote.
 */
package com.dornevik.kdt.medium.shop;

import android.content.SharedPreferences;
import android.util.Log;

import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.permission.StaffResponse;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.support.wsc.shop.IShopSupport;

import java.util.ArrayList;
import java.util.List;

public class ShopManager {

    /**
     * Held only in memory: it starts empty in each process, is filled by updateRoleList, and
     * resetAll does not clear it.
     */
    private static List<StaffResponse.Role> roleList = new ArrayList<>();

    /**
     * Resets kdt and parent ids, logo, store name and id, team, company id, account level,
     * purchase right, mobile number and sass solution. Shop role, topic, type, status, role type,
     * multistore, edu, retail, pro and simplified keys, and the role list, keep their values.
     */
    public static void resetAll() {
        resetKdtId();
        resetParentKdtId();
        resetTeamLogo();
        resetStoreName();
        resetStoreId();
        resetTeam();
        resetCompanyId();
        resetAccountLevel();
        resetPurchaseRight();
        resetMobileNumber();
        resetSassSolution();
        // 重置 CoreSupport 里面的 ShopSupport 数据
        IShopSupport shopSupport = CoreSupport.getSupport(IShopSupport.class);
        // With no support registered there is nothing more to reset; the preference keys above are
        // already written.
        if (shopSupport != null) {
            shopSupport.reset();
        }
    }

    /**
     * Every key of this class lives in the preferences this returns, so changing it makes every
     * getter read a different store.
     */
    private static SharedPreferences getPrefs() {
        return AppUtil.getSharedPreferences3();
    }

    /**
     * Each call gets a fresh editor and each setter applies its own single-key edit, so a run of
     * setters is not one atomic write; apply updates memory at once and writes to disk later.
     */
    private static SharedPreferences.Editor newEditor() {
        return getPrefs().edit();
    }

    public static String getMobileNumber() {
        return getPrefs().getString("com.dornevik.kdt.business.UserInfo.MOBILE_NUMBER", "");
    }

    private static void resetMobileNumber() {
        setMobileNumber("");
    }

    public static void setMobileNumber(String mobileNumber) {
        newEditor().putString("com.dornevik.kdt.business.UserInfo.MOBILE_NUMBER", mobileNumber).apply();
    }

    public static boolean isRetailLiteChainShop() {
        // 判断是否为轻零售连锁店铺
        return getPrefs().getBoolean("com.dornevik.kdt.business.UserInfo.IS_RETAIL_LITE_CHAIN_SHOP", false);
    }

    public static void setRetailLiteChainShop(boolean isRetailLiteChainShop) {
        newEditor().putBoolean("com.dornevik.kdt.business.UserInfo.IS_RETAIL_LITE_CHAIN_SHOP", isRetailLiteChainShop)
                .apply();
    }

    public static String getBusiness() {
        return getPrefs().getString("com.dornevik.kdt.business.UserInfo.BUSINESS", "");
    }

    public static void setBusiness(String business) {
        newEditor().putString("com.dornevik.kdt.business.UserInfo.BUSINESS", business).apply();
    }

    /**
     * Empty when unset; WapUrls.getHomepageUrl sends it as oid for store-level roles.
     */
    public static String getStoreId() {
        return getPrefs().getString("com.dornevik.kdt.business.UserInfo.STORE_ID", "");
    }

    public static void setStoreId(String storeId) {
        newEditor().putString("com.dornevik.kdt.business.UserInfo.STORE_ID", storeId).apply();
    }

    private static void resetStoreId() {
        setStoreId("");
    }

    /**
     * Defaults to -1, which resetAccountLevel also writes, so isAccountLevelFour stays false until
     * a level is saved.
     */
    public static int getAccountLevel() {
        return getPrefs().getInt("com.dornevik.kdt.business.UserInfo.ACCOUNT_LEVEL", -1);
    }

    public static void setAccountLevel(int accountLevel) {
        newEditor().putInt("com.dornevik.kdt.business.UserInfo.ACCOUNT_LEVEL", accountLevel).apply();
    }

    /**
     * 判断当前账号等级是否为 4
     */
    public static boolean isAccountLevelFour() {
        return 4 == getAccountLevel();
    }

    private static void resetAccountLevel() {
        setAccountLevel(-1);
    }

    /**
     * 0 when never saved or after resetAll.
     */
    public static long getCompanyId() {
        return getPrefs().getLong("com.dornevik.kdt.business.UserInfo.COMPANY_ID", 0L);
    }

    public static void setCompanyId(long kdtId) {
        newEditor().putLong("com.dornevik.kdt.business.UserInfo.COMPANY_ID", kdtId).apply();
    }

    private static void resetCompanyId() {
        setCompanyId(0L);
    }

    public static void setSupportPurchaseRight(boolean isSupportPurchaseRight) {
        newEditor().putBoolean("com.dornevik.kdt.business.UserInfo.IS_SUPPORT_PURCHASE_RIGHT", isSupportPurchaseRight)
                .apply();
    }

    private static void resetPurchaseRight() {
        setSupportPurchaseRight(false);
    }

    /**
     * Defaults to 1, and resetAll does not touch it.
     */
    public static int getRoleType() {
        return getPrefs().getInt("com.dornevik.kdt.business.UserInfo.ROLE_TYPE", 1);
    }

    public static void setRoleType(int roleType) {
        newEditor().putInt("com.dornevik.kdt.business.UserInfo.ROLE_TYPE", roleType).apply();
    }

    public static String getStoreName() {
        return getPrefs().getString("com.dornevik.kdt.business.UserInfo.STORE_NAME", "");
    }

    public static void setStoreName(String storeName) {
        newEditor().putString("com.dornevik.kdt.business.UserInfo.STORE_NAME", storeName).apply();
    }

    public static void setStoreSecured(boolean storeSecured) {
        newEditor().putBoolean("com.dornevik.kdt.business.UserInfo.STORE_SECURED", storeSecured).apply();
    }

    /**
     * Defaults to 0 and resetAll leaves it alone, so with nothing saved isShopRoleZero is true and
     * getMode maps that role to 1.
     */
    public static int getShopRole() {
        return getPrefs().getInt("com.dornevik.kdt.business.UserInfo.SHOP_ROLE", 0);
    }

    public static void setShopRole(int shopRole) {
        newEditor().putInt("com.dornevik.kdt.business.UserInfo.SHOP_ROLE", shopRole).apply();
    }

    public static boolean isShopRoleTwo() {
        return ShopManager.getShopRole() == 2;
    }

    public static boolean isShopRoleOne() {
        return ShopManager.getShopRole() == 1;
    }

    /**
     * Example: a stored role of 2 gives true and 4 gives false; isChainShop delegates here.
     */
    public static boolean isShopRoleOneOrTwo() {
        int shopRole = ShopManager.getShopRole();
        return shopRole == 1 || shopRole == 2;
    }

    public static boolean isShopRoleZero() {
        return ShopManager.getShopRole() == 0;
    }

    /**
     * getEffectStatus and isMallRenewalLocked read this value, which defaults to 0.
     */
    public static void setShopStatus(int shopStatus) {
        newEditor().putInt("com.dornevik.kdt.business.UserInfo.SHOP_STATUS", shopStatus).apply();
    }

    public static int getShopStatus() {
        return getPrefs().getInt("com.dornevik.kdt.business.UserInfo.SHOP_STATUS", 0);
    }

    /**
     * Only a stored 1 turns it on; 0 (the default), 2 or -1 all give false.
     */
    public static boolean isMultistoreEnabled() {
        return (getPrefs().getInt("com.dornevik.kdt.business.UserInfo.MULTISTORE_STATUS", 0) == 1);
    }

    public static void setMultistoreStatus(int enabled) {
        newEditor().putInt("com.dornevik.kdt.business.UserInfo.MULTISTORE_STATUS", enabled).apply();
    }

    public static long getSassSolution() {
        return getPrefs().getInt("com.dornevik.kdt.business.UserInfo.SASS_SOLUTION", 0);
    }

    public static void setSassSolution(int sassSolution) {
        newEditor().putInt("com.dornevik.kdt.business.UserInfo.SASS_SOLUTION", sassSolution).apply();
    }

    private static void resetSassSolution() {
        setSassSolution(0x0);
    }

    public static int getMultistoreType() {
        return getPrefs().getInt("com.dornevik.kdt.business.UserInfo.MULTISTORE_TYPE", -1);
    }

    public static void setMultistoreType(int multistoreType) {
        newEditor().putInt("com.dornevik.kdt.business.UserInfo.MULTISTORE_TYPE", multistoreType).apply();
    }

    public static Boolean getEduExtraPackageAbility() {
        if (!isEduTopic()) return true;
        // 非教育主题店铺直接返回 true；否则读取保存的值，默认为 true
        return getPrefs().getBoolean("com.dornevik.kdt.business.UserInfo.EDU_SHOP_EXTRA_PACKAGE_ABILITY", true);
    }

    /**
     * ability must not be null, because it is unboxed for putBoolean and a null would throw.
     */
    public static void setEduExtraPackageAbility(Boolean ability) {
        newEditor().putBoolean("com.dornevik.kdt.business.UserInfo.EDU_SHOP_EXTRA_PACKAGE_ABILITY", ability).apply();
    }

    /**
     * The default is the string "0", so an unsaved type with role 0 and a topic other than 1
     * already yields wsc_single_v1 in getPermissionVersion.
     */
    public static String getShopType() {
        return getPrefs().getString("com.dornevik.kdt.business.UserInfo.SHOP_TYPE", "0");
    }

    /**
     * Android treats a null value as removing the key, so getShopType then falls back to "0".
     */
    public static void setShopType(String shopType) {
        newEditor().putString("com.dornevik.kdt.business.UserInfo.SHOP_TYPE", shopType).apply();
    }

    public static boolean isShopTypeSeven() {
        return "7".equals(getShopType());
    }

    public static boolean isShopTypeNine() {
        return "9".equals(getShopType());
    }

    public static int getShopTopic() {
        return getPrefs().getInt("com.dornevik.kdt.business.UserInfo.SHOP_TOPIC", 0);
    }

    public static void setShopTopic(int shopTopic) {
        newEditor().putInt("com.dornevik.kdt.business.UserInfo.SHOP_TOPIC", shopTopic).apply();
    }


    /**
     * Topic 1 is the value getPermissionVersion and getEduExtraPackageAbility branch on.
     */
    public static boolean isEduTopic() {
        return getShopTopic() == 1;
    }

    public static boolean isShopRoleFour() {
        return getShopRole() == 4;
    }

    /**
     * Returns the live static list, not a copy, so callers see later updateRoleList changes and
     * can modify it.
     */
    public static List<StaffResponse.Role> getRoleList() {
        return roleList;
    }

    /**
     * Defaults to false; isFreeTrial delegates here.
     */
    public static boolean isEduShopFreeTry() {
        return getPrefs().getBoolean("com.dornevik.kdt.business.UserInfo.EDU_SHOP_FREE_TRY_STATUS", false);
    }

    public static void setEduShopFreeTry(boolean isShopFreeTry) {
        newEditor().putBoolean("com.dornevik.kdt.business.UserInfo.EDU_SHOP_FREE_TRY_STATUS", isShopFreeTry).apply();
    }

    /**
     * 根据店铺角色和店铺主题计算模式
     */
    public static int getMode(int shopRole, int shopTopic) {
        // Example: role 0 gives 1, role 1 with topic 1 gives 2, role 1 with topic 0 gives 3, and
        // role 2 or any other role keeps 0.
        int mode = 0;
        switch (shopRole) {
            case 0:
                mode = 1;
                break;
            case 1:
                if (shopTopic == 1) {
                    mode = 2;
                } else {
                    mode = 3;
                }
                break;
        }
        return mode;
    }

    public static String getPermissionVersion() {
        String shopType = getShopType();
        int shopRole = getShopRole();
        int shopTopic = getShopTopic();
        boolean isRetailLiteChainShop = isRetailLiteChainShop();
        String version = "";
        // Topic 1 is tested before shop type, so an education shop whose type is "0" still gets an
        // edu version.
        if (shopTopic == 1 && shopRole == 0) {
            version = "wsc_edu_single_v1";
        } else if (shopTopic == 1 && shopRole == 1) {
            version = "wsc_edu_hq_v1";
        } else if (shopTopic == 1 && shopRole == 2) {
            version = "wsc_edu_online_v1";
        } else if ("0".equals(shopType) && shopRole == 0) {
            version = "wsc_single_v1";
        } else if ("0".equals(shopType) && shopRole == 1) {
            version = "wsc_hq_v1";
        } else if ("0".equals(shopType) && shopRole == 2) {
            version = "wsc_online_v1";
        } else if (isRetailLiteChainShop && shopRole == 1) {  // 轻零售连锁版
            version = "retail_v_wsc_hq_app";
        } else if (isRetailLiteChainShop && shopRole == 2) {
            version = "retail_v_wsc_online_app";
        }
        Log.e("PERM", "version is " + version);
        // Any other combination, such as role 4, or type "7" with role 0, returns the empty
        // string.
        return version;
    }

    /**
     * 0 when unset or after resetAll; getShopId and WapUrls.getHomepageUrl read it.
     */
    public static long getKdtId() {
        return getPrefs().getLong("com.dornevik.kdt.business.UserInfo.KDT_ID", 0L);
    }

    /** The current shop's id, its kdt id. */
    public static long getShopId() {
        return getKdtId();
    }

    /**
     * This alone does not update IShopSupport; only saveShopInfo copies the id there.
     */
    public static void setKdtId(long kdtId) {
        newEditor().putLong("com.dornevik.kdt.business.UserInfo.KDT_ID", kdtId).apply();
    }

    private static void resetKdtId() {
        setKdtId(0L);
    }

    /**
     * 0 when unset or after resetAll.
     */
    public static long getParentKdtId() {
        return getPrefs().getLong("com.dornevik.kdt.business.UserInfo.PARENT_KDT_ID", 0L);
    }

    public static void setParentKdtId(long kdtId) {
        newEditor().putLong("com.dornevik.kdt.business.UserInfo.PARENT_KDT_ID", kdtId).apply();
    }

    public static void resetParentKdtId() {
        setParentKdtId(0L);
    }

    public static String getTeamLogo() {
        return getPrefs().getString("com.dornevik.kdt.business.UserInfo.TEAM_LOGO", "");
    }

    /**
     * The list is cleared before copying, so passing getRoleList() itself leaves it empty; a null
     * list throws after the clear has already emptied it.
     */
    public static void updateRoleList(List<StaffResponse.Role> roles) {
        Log.i("AppRevision", "updateShopRoleList");
        roleList.clear();
        roleList.addAll(roles);
    }

    public static void clearRoleList() {
        roleList.clear();
    }


    public static void setTeamLogo(String teamLogo) {
        newEditor().putString("com.dornevik.kdt.business.UserInfo.TEAM_LOGO", teamLogo).apply();
    }

    private static void resetTeamLogo() {
        setTeamLogo("");
    }

    /**
     * Public, unlike most resets; after it, getDisplayTeamName returns an empty name for level 4
     * accounts.
     */
    public static void resetStoreName() {
        setStoreName("");
    }

    private static void resetTeam() {
        setTeam("");
    }

    /**
     * Defaults to false, and resetAll does not reset it.
     */
    public static boolean isSimplified() {
        return getPrefs().getBoolean("com.dornevik.kdt.business.ShopInfo.IS_SIMPILIFY", false);
    }

    public static void setSimplified(boolean isSimplified) {
        newEditor().putBoolean("com.dornevik.kdt.business.ShopInfo.IS_SIMPILIFY", isSimplified).apply();
    }

    public static String getTeam() {
        return getPrefs().getString("com.dornevik.kdt.business.UserInfo.TEAM", "");
    }

    public static void setTeam(String team) {
        newEditor().putString("com.dornevik.kdt.business.UserInfo.TEAM", team).apply();
    }

    public static String getDisplayTeamName() {
        // 账号等级为 4 时显示店铺名，否则显示团队名
        return isAccountLevelFour() ? getStoreName() : getTeam();
    }


    /**
     * Writes each field through its own setter in turn, each applied separately. Mobile number,
     * business, status, multistore, edu flags, pro status and simplified are not included and keep
     * their earlier values.
     */
    public static void saveShopInfo(String team, String storeName, long parentKdtId, long kdtId, String storeId,
                                    String teamLogo, int accountLevel, boolean isSupportPurchaseRight, int roleType,
                                    int shopRole, int shopTopic, String shopType, int sassSolution,
                                    boolean isRetailLiteChainShop) {

        setTeam(team);
        setStoreName(storeName);
        setParentKdtId(parentKdtId);

        setKdtId(kdtId);
        setStoreId(storeId);
        setTeamLogo(teamLogo);

        setAccountLevel(accountLevel);
        setSupportPurchaseRight(isSupportPurchaseRight); // 进货铺货权限
        setRoleType(roleType);
        setShopRole(shopRole);
        setShopTopic(shopTopic);
        setShopType(shopType);
        setSassSolution(sassSolution);
        setRetailLiteChainShop(isRetailLiteChainShop);

        // 同步到 CoreSupport
        IShopSupport shopSupport = CoreSupport.getSupport(IShopSupport.class);
        // Only the id, team and logo reach the support object; the other fields stay in
        // preferences only, and nothing is copied when no support is registered.
        if (shopSupport != null) {
            shopSupport.setShopId(kdtId);
            shopSupport.setShopUrl(team);
            shopSupport.setToken(teamLogo);
        }
    }

    // ------------------------------------------------------------------ shop state and renewal

    /**
     * Shop mode from the team settings: 3 when the shop is closed (its subscription ended),
     * 2 while it is in the protection period after the end, 1 when it runs normally.
     */
    public static int resolveShopMode(int teamClose, int teamProtect) {
        // Closed is checked first, so (1, 1) gives 3; any non-zero counts, so (0, 5) gives 2; (0,
        // 0) gives 1.
        if (teamClose != 0) {
            return 3;
        }
        if (teamProtect != 0) {
            return 2;
        }
        return 1;
    }

    /**
     * The stored shop mode (see resolveShopMode); 0 before the team settings were read.
     */
    public static int getEffectStatus() {
        // Returns the raw stored status, 0 when nothing was saved.
        return getShopStatus();
    }

    /**
     * The mall subscription has lapsed (closed or in its protection period): its entries stay
     * locked until it is renewed.
     */
    public static boolean isMallRenewalLocked() {
        // The default 0 and the value 1 leave it unlocked; only 2 and 3 lock it.
        int status = getShopStatus();
        return status == 3 || status == 2;
    }

    /**
     * The shop runs on a free trial.
     */
    public static boolean isFreeTrial() {
        return isEduShopFreeTry();
    }

    public static boolean isEducationShop() {
        return isEduTopic();
    }

    public static void setProStatus(int proStatus) {
        newEditor().putInt("com.dornevik.kdt.business.UserInfo.PRO_STATUS", proStatus).apply();
    }

    /**
     * Whether the shop runs the advanced (pro) edition, as last saved by setProStatus.
     */
    public static boolean isProShop() {
        // Any positive value counts, so 1 or 2 both give true, and the default 0 or a negative
        // gives false.
        return getPrefs().getInt("com.dornevik.kdt.business.UserInfo.PRO_STATUS", 0) > 0;
    }

    public static void setMultiStoreStatus(int status) {
        // Writes the same key as setMultistoreStatus.
        setMultistoreStatus(status);
    }

    public static void setSimplifiedShop(boolean simplified) {
        setSimplified(simplified);
    }

    // ------------------------------------------------------------------ names

    public static String getShopName() {
        // The same stored team value that getDisplayTeamName returns for accounts not at level 4.
        return getTeam();
    }

    /**
     * The store's name for a store account (level 4), else the shop's.
     */
    public static String getShopOrStoreName() {
        return getDisplayTeamName();
    }

    /**
     * getShopLogoUrl and getShopLogo return the same stored team logo.
     */
    public static String getShopLogoUrl() {
        return getTeamLogo();
    }

    public static String getShopLogo() {
        return getTeamLogo();
    }

    /**
     * A shop of a chain: its headquarters (role 1) or a branch (role 2).
     */
    public static boolean isChainShop() {
        return isShopRoleOneOrTwo();
    }

    /**
     * Role 2 only: role 1 is a chain shop but not a branch.
     */
    public static boolean isBranchShop() {
        return isShopRoleTwo();
    }
}
