/*
 * Sends the JSON payload of each notification event, as a string, to the online goods log under a
 * fixed data-set tag.
 */
package com.youzan.mobile.biz.common.module.edit

import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.biz.common.util.OnlineGoodsLogUtils
import com.youzan.mobile.weexmodule.service.NotificationObserver

internal object DataSetLogObserver : NotificationObserver {

    override fun onEvent(jsonObject: JSONObject) {
        OnlineGoodsLogUtils.logInfo("online_goods_log_data_set", jsonObject.toString())
    }
}
