/*
 * Sends analytics events through AnalyticsAPI, each carrying a shared shopType parameter derived
 * from the current store role. trackPageDisplay fills in fixed enter-page values and delegates to
 * trackEvent, which merges caller fields over the common ones before committing.
 */
package com.youzan.mobile.biz.common.util

import android.content.Context
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import java.util.HashMap

/**
 * 埋点统计工具类
 */
object OnlineGoodsTrackUtils {
    /**
     * Recomputed on every read; the admin check comes first, so a user matching both admin and
     * manager is reported as ROLE_ONE.
     */
    private val shopRoleType: Int
        get() = if (StoreUtil.isAdminRole) {
            StoreUtil.ShopRole.ROLE_ONE
        } else if (StoreUtil.isManagerRole) {
            StoreUtil.ShopRole.ROLE_TWO
        } else {
            StoreUtil.ShopRole.ROLE_ZERO
        }

    /**
     * 浏览页面
     * @param pageType 页面类型
     * @param map 扩展字段
     */
    fun trackPageDisplay(context: Context?, pageType: String, map: Map<String, Any>?) {
        trackEvent(context, "enterpage", "display", pageType, "浏览页面", map)
    }

    /**
     * 事件发生
     * @param eventId 事件对象
     * @param eventType 事件类型
     * @param pageType 页面类型
     * @param eventDesc 事件描述
     * @param map 扩展字段
     */
    fun trackEvent(context: Context?, eventId: String, eventType: String, pageType: String, eventDesc: String, map: Map<String, Any>?) {
        if (context == null) {
            return
        }

        val paramsMap = buildCommonParams()
        if (map != null) {
            // Caller entries are added after the common ones, so a "shopType" key in map overrides
            // the role value.
            paramsMap.putAll(map)
        }

        AnalyticsAPI.get(context)
                .setEventId(eventId)
                .setEventType(eventType)
                .setPageType(pageType)
                .setEventDesc(eventDesc)
                .setParams(paramsMap)
                .commit()
    }

    /**
     * 构建公参
     */
    fun buildCommonParams(): HashMap<String, Any> {
        val paramsMap = HashMap<String, Any>()
        paramsMap["shopType"] = shopRoleType.toString()
        return paramsMap
    }
}
