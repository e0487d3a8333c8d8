/*
 * A Gson model of one menu item, which nests child items in children to form a tree.
 */
package com.youzan.zanbizmenu.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, which Gson uses.
 * Fields missing from the JSON therefore keep these defaults, such as accessible true and an empty
 * children list, but an explicit JSON null still overrides them.
 */
data class MenuInfo(
    /**
     * 是否可用
     */
    @SerializedName("accessible")
    var accessible: Boolean = true,
    @SerializedName("extProperties")
    var extProperties: Ext? = null,
    @SerializedName("rootId")
    var rootId: Long = 0,
    @SerializedName("bizCode")
    var bizCode: String = "",
    @SerializedName("icon")
    var icon: String = "",
    @SerializedName("menuItemKey")
    var menuItemKey: String = "",
    @SerializedName("description")
    var description: String = "",
    @SerializedName("sort")
    var sort: Long = 0,
    @SerializedName("version")
    var version: String = "",
    @SerializedName("url")
    var url: String = "",
    @SerializedName("parentId")
    var parentId: Long = 0,
    @SerializedName("menuItemId")
    var menuItemId: Long = 0,
    @SerializedName("menuItemType")
    var menuItemType: Int = 0,
    @SerializedName("children")
    var children: List<MenuInfo>? = ArrayList(),
    @SerializedName("subtitle")
    var subtitle: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("category")
    var category: String = "",
    @SerializedName("script")
    var script: String = ""
) {
    /**
     * An empty companion object, which lets companion extensions be declared on MenuInfo.
     */
    companion object
}
