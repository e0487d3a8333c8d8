/*
 * Forwards a Weex tracking request to AnalyticsAPI as a click event built from event_id,
 * event_name, page_type and the entries of event_param. Missing string fields become empty
 * strings, and a null request is ignored without tracking.
 */
package com.youzan.mobile.zanstore.weex.module

import com.alibaba.fastjson.JSONObject
import com.taobao.weex.annotation.JSMethod
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.weex.extend.module.ZWXModule

class ZanStoreTrackModule: ZWXModule() {

    @JSMethod(uiThread = true)
    fun trackEvent(params: JSONObject?){
        if(params == null){
            return
        }
        val pageId = params.getString("event_id") ?: ""
        val event = params.getString("event_name") ?: ""
        val eventParams = params.getJSONObject("event_param")
        val pageType = params.getString("page_type") ?: ""
        // Copies the event_param entries into a fresh map; when event_param is absent or empty,
        // the event is tracked with no params.
        val map = hashMapOf<String, Any>()
        if(eventParams != null){
            val innerMap = eventParams.getInnerMap()
            if(innerMap != null && !innerMap.isEmpty()){
                innerMap.forEach {
                    map[it.key] = it.value
                }
            }
        }
        AnalyticsAPI.with(mWXSDKInstance.getContext())
            .eventId(pageId)
            .eventName(event)
            .params(map.toMap())
            .pageType(pageType)
            .eventType("click")
            .track()
    }


}
