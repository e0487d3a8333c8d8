/*
 * Static facade over the signed-in account, with no instances or fields of its own. Session data
 * (token, session id, login state) is read from the ZanAccount account store. Profile fields
 * (nickname, staff name, avatar, admin id, country, last account) are read and written through
 * PrefUtils under fixed keys. Several setters also push the new value to the IAccountSupport
 * service when one is registered. setLastAccount also reports the value to AnalyticsAPI. logout
 * resets the profile keys and then clears that service, while clearAccount separately wipes the
 * account store.
 */
package com.dornevik.kdt.medium.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.support.wsc.account.IAccountSupport;

public class AccountsManager {

    /**
     * Only the ZanAccount store is cleared here; the PrefUtils profile keys keep their values
     * unless logout is also called.
     */
    public static void clearAccount () {
        ZanAccount.services().accountStore().clearAll();
    }

    public static String getToken() {
        return ZanAccount.services().accountStore().token();
    }

    /** Same as {@link #getToken()}: the session's access token. */
    public static String getAccessToken() {
        return getToken();
    }

    /** Same as {@link #getAdminId()}. */
    public static long getCurrentAdminId() {
        return getAdminId();
    }

    /** The signed-in user's id, the admin id. */
    public static long getUserId() {
        return getAdminId();
    }

    /**
     * The signed-in account (the mobile number it signed in with); same as
     * {@link #getLastAccount()}, which logout clears.
     */
    public static String getAccount() {
        return getLastAccount();
    }

    /**
     * Reads the key that setLastAccount writes and that logout resets to an empty string.
     */
    public static String getLastAccount() {
        return PrefUtils.getApp().getStringOrEmpty("last_account");

    }

    public static String getAdminAvatar() {
        return PrefUtils.getApp().getStringOrEmpty("com.dornevik.kdt.business.UserInfo.ADMIN_AVATAR");
    }

    /** Same as {@link #setNickname(String)}. */
    public static void setNickName(String nickName) {
        setNickname(nickName);
    }

    /** Same as {@link #setAdminAvatar(String)}. */
    public static void setAvatar(String avatar) {
        setAdminAvatar(avatar);
    }

    public static void setNickname(String nickName) {
        PrefUtils.getApp().putValue("com.dornevik.kdt.business.UserInfo.NICKNAME", nickName);
        // The null check lets the nickname be stored even when no IAccountSupport is registered;
        // without it this call would throw a NullPointerException in that case.
        if (CoreSupport.getSupport(IAccountSupport.class) != null) {
            CoreSupport.getSupport(IAccountSupport.class).setAccountName(nickName);
        }


    }

    public static void setStaffName(String staffName) {
        PrefUtils.getApp().putValue("com.dornevik.kdt.business.UserInfo.STAFF_NAME", staffName);

    }

    public static String getCountryName() {
        return PrefUtils.getApp().getStringOrEmpty("com.dornevik.kdt.business.UserInfo.COUNTRY_NAME");

    }

    public static String getNickname() {
        return PrefUtils.getApp().getStringOrEmpty("com.dornevik.kdt.business.UserInfo.NICKNAME");

    }

    public static String getStaffName() {
        return PrefUtils.getApp().getStringOrEmpty("com.dornevik.kdt.business.UserInfo.STAFF_NAME");

    }

    /**
     * Login state comes from the ZanAccount store, not from the admin id kept in prefs.
     */
    public static boolean isLogin2(){
        return ZanAccount.services().accountStore().isLogin();
    }

    public static void logout() {
        // Each reset below goes through its public setter, so the nickname, admin id and
        // last-account setters first push the blank values ("", "0", "") to IAccountSupport, and
        // only then is that service cleared. Staff name is not reset here.
        setAdminAvatar("");
        setAdminId(0);
        setNickname("");
        // Besides clearing the key, this sends an empty mobile to AnalyticsAPI.
        setLastAccount("");
        setCountryCode("");
        setCountryName("");

        if (CoreSupport.getSupport(IAccountSupport.class) != null) {
            CoreSupport.getSupport(IAccountSupport.class).clear();
        }
    }

    public static void setLastAccount(String lastAccount) {
        PrefUtils.getApp().putValue("last_account", lastAccount);
        if (CoreSupport.getSupport(IAccountSupport.class) != null) {
            CoreSupport.getSupport(IAccountSupport.class).setAccount(lastAccount);
        }

        // The preference write and the IAccountSupport update above have already happened, so a
        // failing analytics call is only logged and does not undo them or reach the caller.
        try {
            IApplicationSupport applicationSupport =
                    CoreSupport.getSupport(IApplicationSupport.class);
            // With no application support, or no application yet, the analytics step is skipped
            // without an error.
            if (applicationSupport != null && applicationSupport.getApplication() != null) {
                AnalyticsAPI.getInstance(applicationSupport.getApplication())
                        .saveMobile(lastAccount);
            }
        } catch (Exception e) {
            Log.e("AccountsManager", "AnalyticsAPI save mobile failed");
        }
    }

    public static String getSessionId(Context context) {
        String sessionId = ZanAccount.services().accountStore().sessionId();
        // Null and empty ids are both turned into "", so callers never receive null from this
        // method.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = "";
        }

        return sessionId;
    }

    public static void setCountryCode(String countryCode) {
        PrefUtils.getApp().putValue("com.dornevik.kdt.business.UserInfo.COUNTRY_CODE", countryCode);
    }

    public static void setCountryName(String countryName) {
        PrefUtils.getApp().putValue("com.dornevik.kdt.business.UserInfo.COUNTRY_NAME", countryName);
    }

    public static String getCountryCode() {
        return PrefUtils.getApp().getStringOrEmpty("com.dornevik.kdt.business.UserInfo.COUNTRY_CODE");
    }

    public static long getAdminId() {
        // The default of 0 is returned when the key was never written; logout also writes 0, so
        // both cases read the same.
        return PrefUtils.getApp().getLong("com.dornevik.kdt.business.UserInfo.ADMIN_ID", 0L);
    }

    public static void setAdminAvatar(String adminAvatar) {
        PrefUtils.getApp().putValue("com.dornevik.kdt.business.UserInfo.ADMIN_AVATAR", adminAvatar);
    }

    public static void setAdminId(long adminId) {
        // The id is stored as a boxed Long, but the support service gets its decimal text, for
        // example 42 becomes "42" and a logout gives "0".
        PrefUtils.getApp().putValue("com.dornevik.kdt.business.UserInfo.ADMIN_ID", Long.valueOf(adminId));
        if (CoreSupport.getSupport(IAccountSupport.class) != null) {
            CoreSupport.getSupport(IAccountSupport.class).setAccountId(String.valueOf(adminId));
        }
    }

    /**
     * Reads the same ADMIN_ID key straight from the "com.dornevik.kdt.KDTApplication.PREFS" file in
     * private mode, returning 0 when absent.
     */
    public static long getAdminIdFromPrefs(Context context) {
        SharedPreferences settings = context.getSharedPreferences("com.dornevik.kdt.KDTApplication.PREFS", Context.MODE_PRIVATE);
        return settings.getLong("com.dornevik.kdt.business.UserInfo.ADMIN_ID", 0L);
    }
}
