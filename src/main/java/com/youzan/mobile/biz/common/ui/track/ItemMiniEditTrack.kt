/*
 * Sends analytics events for the item edit page through AnalyticsAPI. Each method builds a
 * parameter map, then chains event id, description, params, page type and event type before
 * calling track. Every method except the last returns early on a null context, so that event is
 * simply not recorded.
 */
package com.youzan.mobile.biz.common.ui.track

import android.content.Context
import com.youzan.mobile.growinganalytics.AnalyticsAPI

class ItemMiniEditTrack {
    companion object {
        /**
         * Click event sent with an empty parameter map under page type "undefined".
         */
        fun trackSwitchToFull(context: Context?) {
            if (context == null) return

            val map = HashMap<String, Any>()
            AnalyticsAPI.get(context)
                    .eventId("switch_full")
                    .desc("点击切换到完整版")
                    .params(map)
                    .pageType("undefined")
                    .eventType("click")
                    .track()
        }

        /**
         * The selection state goes under the key "check_open"; the event id is live_publish_goods.
         */
        fun trackPublishGoods(context: Context?, isSelected: Boolean) {
            if (context == null) return
            val map = HashMap<String, Any>()
            map["check_open"] = isSelected
            AnalyticsAPI.get(context)
                    .eventId("live_publish_goods")
                    .desc("操作发布商品")
                    .params(map)
                    .pageType("undefined")
                    .eventType("click")
                    .track()
        }

        /**
         * Same key and values as trackPublishGoods, but recorded under the separate event id
         * live_publish_goods_create.
         */
        fun trackPublishGoodsCreate(context: Context?, isSelected: Boolean) {
            if (context == null) return
            val map = HashMap<String, Any>()
            map["check_open"] = isSelected
            AnalyticsAPI.get(context)
                    .eventId("live_publish_goods_create")
                    .desc("操作发布商品并新建")
                    .params(map)
                    .pageType("undefined")
                    .eventType("click")
                    .track()
        }

        /**
         * Records the switch state under the key "open", not "check_open".
         */
        fun trackSevenDaySwitch(context: Context?, isSelected: Boolean) {
            if (context == null) return
            val map = HashMap<String, Any>()
            map["open"] = isSelected
            AnalyticsAPI.get(context)
                    .eventId("live_sevenday_switch")
                    .desc("操作7天无理由开关")
                    .params(map)
                    .pageType("undefined")
                    .eventType("click")
                    .track()
        }

        /**
         * Uses the same "open" key as trackSevenDaySwitch, told apart only by the event id
         * live_check_switch.
         */
        fun trackCheckSwitch(context: Context?, isSelected: Boolean) {
            if (context == null) return
            val map = HashMap<String, Any>()
            map["open"] = isSelected
            AnalyticsAPI.get(context)
                    .eventId("live_check_switch")
                    .desc("操作添加到商品审核开关")
                    .params(map)
                    .pageType("undefined")
                    .eventType("click")
                    .track()
        }

        /**
         * Mirrors trackSwitchToFull with an empty map, differing only in event id and description.
         */
        fun trackSwitchToQuick(context: Context?) {
            if (context == null) return

            val map = HashMap<String, Any>()
            AnalyticsAPI.get(context)
                    .eventId("switch_quickly")
                    .desc("点击切换到极速版")
                    .params(map)
                    .pageType("undefined")
                    .eventType("click")
                    .track()
        }

        /**
         * The only display event here, under page type livePublishGoods, with both flags sent as
         * separate Boolean parameters.
         */
        fun trackEnterPage(context: Context?, isLivePublish: Boolean, isEdit: Boolean) {
            if (context == null) return
            val map = HashMap<String, Any>()
            map["isLivePublish"] = isLivePublish
            map["isEdit"] = isEdit
            AnalyticsAPI.get(context)
                    .eventId("enterpage")
                    .desc("浏览页面")
                    .params(map)
                    .pageType("livePublishGoods")
                    .eventType("display")
                    .track()
        }

        /**
         * Sends the caller's paramsMap as given instead of building one, and hands context
         * straight to AnalyticsAPI.get without an early return.
         */
        fun trackSaveIntelligentCategoryRecommend(context: Context?,paramsMap:Map<String, Any>) {
            AnalyticsAPI.get(context)
                    .eventId("saveIntellijCategoryRecommend")
                    .eventType("click")
                    .pageType("intelligentCategoryRecommend")
                    .desc("智能推荐类目")
                    .params(paramsMap)
                    .track()
        }
    }
}
