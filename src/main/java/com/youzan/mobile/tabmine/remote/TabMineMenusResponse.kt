/*
 * Gson model for the tab-mine menu endpoint's JSON body. The outer response wraps a TabMineMenus
 * payload, which holds a role name, shop details and two lists of menu groups, and each group
 * holds menu items. Every field is a nullable var bound by @SerializedName, so a missing key
 * leaves the initial value in place. @Keep keeps the classes and their names through shrinking.
 */
package com.youzan.mobile.tabmine.remote

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class TabMineMenusResponse : BaseResponse() {

    /**
     * Null until Gson fills it, so callers must check it before reading the menus.
     */
    @SerializedName("response")
    var response: TabMineMenus? = null

    @Keep
    class TabMineMenus {
        @SerializedName("roleName")
        var roleName: String? = null

        @SerializedName("shopInfo")
        var shopInfo: ShopInfo? = null

        @SerializedName("gridMenuGroups")
        var gridMenuGroups: List<MenuGroup>? = null

        @SerializedName("linearMenuGroups")
        var linearMenuGroups: List<MenuGroup>? = null
    }

    @Keep
    class ShopInfo {
        @SerializedName("shopName")
        var shopName: String? = ""

        @SerializedName("shopLogo")
        var shopLogo: String? = ""

        @SerializedName("shopTag")
        var shopTag: String? = ""

        @SerializedName("shopExpiredTime")
        var shopExpiredTime: String? = ""

        @SerializedName("shopYearsTagIcon")
        var shopYearsTagIcon: String? = ""

        @SerializedName("welfareShopIconUrl")
        var welfareShopIconUrl: String? = ""

        /**
         * Unlike the string fields above, which start as empty strings, these three start as null,
         * so an absent key leaves null here.
         */
        @SerializedName("lifecycleStateText")
        var lifecycleStateText: String? = null

        @SerializedName("lifecycleState")
        var lifecycleState: Int? = null

        @SerializedName("stateActionTitle")
        var stateActionTitle: String? = null
    }

    @Keep
    class MenuGroup {
        @SerializedName("title")
        var title: String? = ""

        @SerializedName("items")
        var items: List<MenuItem>? = null
    }

    @Keep
    class MenuItem {
        @SerializedName("title")
        var title: String? = ""

        @SerializedName("actionUrl")
        var actionUrl: String? = ""

        @SerializedName("iconUrl")
        var iconUrl: String? = ""

        @SerializedName("iconType")
        var iconType: String? = ""

        /**
         * Boxed and nullable, so an explicit JSON null yields null rather than false.
         */
        @SerializedName("hasRedDot")
        var hasRedDot: Boolean? = false

        @SerializedName("content")
        var content: String? = ""

        @SerializedName("text")
        var text: String? = ""

        @SerializedName("type")
        var type: String? = ""
    }

}
