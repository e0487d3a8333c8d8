/*
 * Shows the marketing tools grid. It reads a JSON layout from assets, drops tools the current user
 * lacks permission for, and hands the result to a ContentDelivery engine that renders it into a
 * RecyclerView. onViewCreated finds the container first and then builds the engine, so the view
 * must exist before setupContentDelivery runs. onRefresh reloads the engine only when the
 * marketing tab key is present in the application's tab map.
 */
package com.dornevik.kdt.business.main.ui

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.R
import com.dornevik.kdt.business.WSCApplicationLike
import com.dornevik.kdt.core.utils.JsonUtils
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.dornevik.kdt.medium.base.fragment.FragmentCallback
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.tangram.CDeliveryZButtonView
import com.dornevik.kdt.overview.tangram.CDeliveryZTextView
import com.youzan.content.dispatch.ContentDelivery

internal class CDeliveryMarketingFragment: BaseFragment(), FragmentCallback {
    companion object {
    }

    /**
     * Null until onViewCreated builds it; onRefresh uses a safe call, so a refresh before then
     * does nothing.
     */
    private var contentDelivery: ContentDelivery? = null

    /**
     * setupContentDelivery reads this, so it must run after the assignment in onViewCreated.
     */
    private lateinit var dynamicContainer: RecyclerView

    /**
     * Holds the action returned by the first load; later loads in onRefresh do not replace it.
     */
    private var contentAction: ContentDelivery.ContentAction? = null

    /**
     * Builds the JSON string fed to the engine by filtering only the first element's items array;
     * every other element passes through unchanged. Six titles are each gated by their own
     * permission code and kept when the user has all permissions or that code, while any other
     * title is always kept. Example: items titled 优惠券 and an unlisted title, for a user with
     * neither permission, yield just the unlisted item.
     */
    private fun loadMarketingJson(): String {
        // If open yields null, the text falls back to an empty array, which gives an empty list
        // and skips filtering.
        val json = resources.assets.open("cdelivery_marketing.json")?.let {
            return@let it.bufferedReader().use { reader -> reader.readText().trim() }
        } ?: "[]"
        val contentList: List<JSONObject> = JsonUtils.getObjectListFromJson(json, JSONObject::class.java)
        if (contentList.size > 0) {
            val items = contentList[0].getJSONArray("items")
            val visibleItems = JSONArray()
            for (i in 0 until items.size) {
                //按权限过滤营销工具，其余直接展示
                when (items.getJSONObject(i).getString("title")) {
                    "收银台优惠" -> {
                        if (UserPermissionManage.getUserPermissionManage().hasAllPermissions()
                                || UserPermissionManage.getUserPermissionManage().hasPermissions(103106101L)) {
                            visibleItems.add(items.getJSONObject(i))
                        }
                    }
                    "优惠券" -> {
                        if (UserPermissionManage.getUserPermissionManage().hasAllPermissions()
                                || UserPermissionManage.getUserPermissionManage().hasPermissions(103101101L)) {
                            visibleItems.add(items.getJSONObject(i))
                        }
                    }
                    "心愿单" -> {
                        if (UserPermissionManage.getUserPermissionManage().hasAllPermissions()
                                || UserPermissionManage.getUserPermissionManage().hasPermissions(103105101L)) {
                            visibleItems.add(items.getJSONObject(i))
                        }
                    }
                    "找人代付" -> {
                        if (UserPermissionManage.getUserPermissionManage().hasAllPermissions()
                                || UserPermissionManage.getUserPermissionManage().hasPermissions(103104101L)) {
                            visibleItems.add(items.getJSONObject(i))
                        }
                    }
                    "我要送礼" -> {
                        if (UserPermissionManage.getUserPermissionManage().hasAllPermissions()
                                || UserPermissionManage.getUserPermissionManage().hasPermissions(103103101L)) {
                            visibleItems.add(items.getJSONObject(i))
                        }
                    }
                    "满减满送" -> {
                        if (UserPermissionManage.getUserPermissionManage().hasAllPermissions()
                                || UserPermissionManage.getUserPermissionManage().hasPermissions(103102101L)) {
                            visibleItems.add(items.getJSONObject(i))
                        }
                    }
                    else -> visibleItems.add(items.getJSONObject(i))
                }
            }
            // Replaces the original array, so the serialized list keeps its shape but holds only
            // the visible items.
            contentList[0]["items"] = visibleItems
        }
        return contentList.toString()
    }

    /**
     * Registers the two cell types the JSON may use, z-button and z-text. It then sets the
     * filtered data and a cache key that includes the shop id, so each shop keeps its own cache.
     */
    private fun setupContentDelivery() {
        contentDelivery = ContentDelivery.EngineBuilder(dynamicContainer)
                .registerCell("z-button",CDeliveryZButtonView::class.java)
                .registerCell("z-text",CDeliveryZTextView::class.java)
                .build()
                .init()
                .setData(loadMarketingJson())
                .bindCacheKey("wsc_marketing_${ShopManager.getShopId()}")
        contentAction = contentDelivery?.load()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_app_marketing_grid,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before setupContentDelivery, which builds the engine on this container.
        dynamicContainer = view.findViewById(R.id.app_marketing_grid)
        setupContentDelivery()
    }

    /**
     * Calls load on the existing engine without calling loadMarketingJson again, so permission
     * filtering is not rerun here.
     */
    override fun onRefresh() {
        if (WSCApplicationLike.Companion.appInstance().tabMaps["TAB_CONTENT_MARKET"] != null) {
            contentDelivery?.load()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
