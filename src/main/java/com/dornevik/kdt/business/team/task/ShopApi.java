/*
 * Builds full gateway URLs for shop, admin, solution and account endpoints. Each URL carries the
 * current access token from AccountsManager as a query parameter. The admin add, update and delete
 * URLs also carry operator_id from AccountsManager.getAdminId(). Several builders choose between
 * two endpoint names using ConfigCenterUtils.isImportantShop(), the same switch ShopTask uses for
 * shop updates. The token is read when a method runs, so a URL built earlier keeps whatever token
 * was current then.
 */
package com.dornevik.kdt.business.team.task;

import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.utils.ConfigCenterUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShopApi {

    public final static class ResponseKey {
    }

    public static class ParameterKeys {
    }

    /**
     * 店铺管理员接口
     */
    public static String buildShopAdminsUrl() {
        String url = "https://api.gateway.example/gw/oauthentry/kdt.shop.admins/1.0.0/get?access_token=" +
                AccountsManager.getToken();
        return url;
    }

    /**
     * 店铺管理员接口
     *
     * @param accountId 管理员accountId
     */
    public static String buildShopAdminUrl(long accountId) {
        // The literal "kdt.shop" + ".admin/1.0.0/get" joins to kdt.shop.admin/1.0.0/get. With
        // accountId 123 the URL ends in &account_id=123.
        String url = "https://api.gateway.example/gw/oauthentry/" +
                (ConfigCenterUtils.isImportantShop() ? "wsc.app.shop.admin/1.0.0/get" : "kdt.shop" +
                        ".admin/1.0.0/get") +
                "?access_token=" + AccountsManager.getToken() + "&account_id=" + accountId;
        return url;
    }

    /**
     * 更新店铺信息的接口
     */
    public static String buildShopUpdateUrl() {
        // Both branches end in ?access_token=, so the token can be appended directly. This is the
        // same choice ShopTask.getShopUpdateApiName makes.
        String baseUrl = "https://api.gateway.example/gw/oauthentry/" +
                (ConfigCenterUtils.isImportantShop() ? "wsc.app.shop/1.0.0/update?access_token=" : "kdt.shop" +
                        "/1.0.0/update?access_token=");
        String url = baseUrl + AccountsManager.getToken();

        return url;
    }

    /**
     * 添加一个管理员
     *
     * @param accountMobile 要添加的管理员手机号
     * @param adminType     管理员类型ID
     */
    public static String buildAddAdminUrl(String accountMobile, int adminType) {
        // The mobile number is URL encoded, so characters like '+' or '&' keep their meaning.
        return "https://api.gateway.example/gw/oauthentry/kdt.shop.admin/1.0.0/add?access_token=" +
                AccountsManager.getToken() + "&operator_id=" + AccountsManager.getAdminId() + "&account=" +
                encodeParam(accountMobile) + "&level=" + adminType;

    }

    /**
     * 获取店铺解决方案接口
     */
    public static String buildShopSolutionUrl() {
        // Only the token is sent. The solution to fetch is decided by the server.
        return "https://api.gateway.example/gw/oauthentry/kdt.shop.solution/1.0.0/get?access_token=" + AccountsManager
                .getToken();
    }

    /**
     * 账号更新接口
     *
     * @param accountId  账号ID
     */
    public static String buildAccountUpdateUrl(long accountId) {
        // This endpoint is version 1.0.1, while the other builders here use 1.0.0.
        return "https://api.gateway.example/gw/oauthentry/kdt.account/1.0.1/update?" + "access_token=" +
                AccountsManager.getToken() + "&account_id=" + accountId;

    }

    public static String buildAddOfflineAdminUrl(String accountMobile, int
            adminType, String offlineId) {
        // Uses the same add endpoint as buildAddAdminUrl and appends offline_id. Both the mobile
        // number and the offline id go through encodeParam.
        return "https://api.gateway.example/gw/oauthentry/kdt.shop.admin/1.0.0/add?access_token=" +
                AccountsManager.getToken() + "&operator_id=" + AccountsManager.getAdminId() + "&account=" +
                encodeParam(accountMobile) + "&level=" + adminType + "&offline_id=" + encodeParam(offlineId);
    }

    public static String buildUpdateAdminUrl(long accountId, int adminType) {
        // account_id and level are numbers, so their text needs no encoding.
        return "https://api.gateway.example/gw/oauthentry/kdt.shop.admin/1.0.0/update?access_token=" +
                AccountsManager.getToken() + "&operator_id=" + AccountsManager.getAdminId() + "&account_id=" + accountId +
                "&level=" + adminType;
    }

    public static String buildUpdateOfflineAdminUrl(long accountId, int
            adminType, String offlineId) {
        return "https://api.gateway.example/gw/oauthentry/kdt.shop.admin/1.0.0/update?access_token=" +
                AccountsManager.getToken() + "&operator_id=" + AccountsManager.getAdminId() + "&account_id=" +
                accountId + "&level=" + adminType + "&offline_id=" + offlineId;

    }

    /**
     * Deletion is identified by account_id alone, with operator_id naming the acting admin.
     */
    public static String buildDeleteAdminUrl(long accountId) {
        return "https://api.gateway.example/gw/oauthentry/kdt.shop.admin/1.0.0/delete?access_token=" + AccountsManager
                .getToken() + "&operator_id=" + AccountsManager.getAdminId() + "&account_id=" + accountId;
    }

    /**
     * String.valueOf turns null into the text "null", which is then sent as the value. URLEncoder
     * turns "+86 138" into %2B86+138, with the space written as +. Every Java platform must
     * support UTF-8, so the catch branch is not expected to run.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }


}
