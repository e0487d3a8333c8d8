/*
 * Exposes the signed-in account and the current shop to Weex JS as plain JSON objects, and lets JS
 * ask the host to log out. Both model methods read from the business component's data provider and
 * return an empty object when no provider is set. Logout goes to the business handler and does
 * nothing when none is set.
 */
package com.youzan.mobile.zanstore.weex.module

import com.alibaba.fastjson.JSONObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.zanstore.util.ZanStoreUtils

class ZanStoreAccountModule : WXModule(){


    @JSMethod(uiThread = false)
    fun accountModel(): JSONObject {
        val account = JSONObject()
        val dataProvider = ZanStoreUtils.getBizComponent().getDataProvider()
        if (dataProvider != null) {
            // id and adminId both carry the user info's adminId.
            account["id"] = dataProvider.getUserInfo().getString("adminId")
            account["adminId"] = dataProvider.getUserInfo().getString("adminId")
            // The token comes from the account store rather than from the data provider.
            account["accountToken"] = ZanAccount.services().accountStore().token()
            account["userName"] = dataProvider.getUserInfo().getString("userName")
            account["mobile"] = dataProvider.getUserInfo().getString("mobile")
        }
        return account
    }

    @JSMethod(uiThread = false)
    fun logoutWithMessage(message: String) {
        val bizHandler = ZanStoreUtils.getBizComponent().getBizHandler()
        if (bizHandler != null) {
            bizHandler.onLogout()
        }

    }

    @JSMethod(uiThread = false)
    fun shopModel(): JSONObject {
        val shopInfo = JSONObject()
        val dataProvider = ZanStoreUtils.getBizComponent().getDataProvider()
        if (dataProvider != null) {
            // systemType is filled from the shop info's "shopRole" key; the other fields keep
            // their source key names.
            shopInfo["systemType"] = dataProvider.getShopInfo().getString("shopRole")
            shopInfo["joinType"] = dataProvider.getShopInfo().getString("joinType")
            shopInfo["hqKdtId"] = dataProvider.getShopInfo().getString("hqKdtId")
            shopInfo["kdtId"] = dataProvider.getShopInfo().getString("kdtId")
            shopInfo["onlineKdtId"] = dataProvider.getShopInfo().getString("onlineKdtId")
            shopInfo["shopName"] = dataProvider.getShopInfo().getString("shopName")
            shopInfo["logo"] = dataProvider.getShopInfo().getString("logo")
        }
        return shopInfo
    }


}
