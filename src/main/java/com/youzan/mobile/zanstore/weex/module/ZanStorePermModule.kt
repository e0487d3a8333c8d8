/*
 * Answers Weex JS permission checks. A menuItemKey in the argument is checked against BizMenu;
 * otherwise the numeric id goes to the business handler when the biz type is "wsc" and to
 * PermVerifier otherwise, and any exception on that path yields false.
 */
package com.youzan.mobile.zanstore.weex.module

import com.alibaba.fastjson.JSONObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule
import com.youzan.bizperm.PermVerifier
import com.youzan.mobile.zanstore.util.ZanStoreUtils
import com.youzan.zanbizmenu.BizMenu

class ZanStorePermModule : WXModule() {

  companion object {
    const val KEY_MENU_ITEM_KEY = "menuItemKey"
    const val KEY_MENU_ID = "id"
  }

  @JSMethod(uiThread = false)
  fun hasPermission(jsonObject: JSONObject): Boolean {
    // menuItemKey takes precedence over id when both are present.
    if (jsonObject.containsKey(KEY_MENU_ITEM_KEY)) {
      return BizMenu.checkMenuItems(jsonObject.getString(KEY_MENU_ITEM_KEY))
    }
    try {
      // A missing or non-numeric id, or no business handler in wsc mode, ends in false.
      val help: Long = jsonObject.getLong(KEY_MENU_ID);
      if(ZanStoreUtils.getBizComponent().getBizType()=="wsc") {
        return ZanStoreUtils.getBizComponent().getBizHandler()?.checkPermission(help) == true
      }else{
        return PermVerifier.getInstance().hasPermissions(help)
      }
    } catch (e: Exception) {
    }
    return false
  }




  @JSMethod(uiThread = false)
  fun hasShopPermission(jsonObject: JSONObject): Boolean {
    // Uses the single-item checkMenuItem, where hasPermission uses checkMenuItems.
    if (jsonObject.containsKey(KEY_MENU_ITEM_KEY)) {
      return BizMenu.checkMenuItem(jsonObject.getString(KEY_MENU_ITEM_KEY))
    }
    try {
      val help: Long = jsonObject.getLong(KEY_MENU_ID);
      if(ZanStoreUtils.getBizComponent().getBizType()=="wsc") {
        return ZanStoreUtils.getBizComponent().getBizHandler()?.checkPermission(help) == true
      }else{
        // Outside wsc, the id passes only when the shop status is exactly 1.
        return PermVerifier.getInstance().getShopStatus(help) == 1
      }
    } catch (e: Exception) {
    }
    return false
  }

}
