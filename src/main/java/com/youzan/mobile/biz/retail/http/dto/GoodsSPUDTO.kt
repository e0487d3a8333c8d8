package com.youzan.mobile.biz.retail.http.dto

import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import java.util.AbstractMap
import java.util.HashMap

/**
 * A null list means every channel, while an empty list means none set. Only codes 2 and 4 have
 * names, so a list holding neither yields an empty string.
 */
fun formatSalesChannels(salesChannels: List<Int>?): String {
    return if (salesChannels != null) {
        if (salesChannels.isEmpty()) {
            "未设置销售渠道"
        } else {
            val channelNames = mutableListOf<String>()
            if (salesChannels.contains(2)) {
                channelNames.add("门店")
            }
            if (salesChannels.contains(4)) {
                channelNames.add("网店")
            }
            channelNames.joinToString(" ")
        }
    } else {
        "全部渠道"
    }
}

fun SKUTuple.toSkuVO() = OnlineGoodsDetailVO.OnlineGoodsSkuVO().apply {
    // A missing key id becomes -1.
    kId = this@toSkuVO.key?.kId ?: -1L
    this.key = this@toSkuVO.key?.k
    // entries without an id or a value are skipped
    val vMap = HashMap<String, String>()
    this@toSkuVO.values?.forEach {
        val vId = it.vId?.toString() ?: return@forEach
        val v = it.v ?: return@forEach
        vMap[vId] = v
    }
    values = vMap

    // Built from a HashMap, so this order follows hashing, not the order of the incoming values.
    valuesSorted = vMap.entries.map {
        return@map AbstractMap.SimpleEntry<String, String>(it.key, it.value)
    }.toMutableList()
}
