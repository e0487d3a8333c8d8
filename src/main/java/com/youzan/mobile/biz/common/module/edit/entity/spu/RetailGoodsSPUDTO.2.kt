package com.youzan.mobile.biz.common.module.edit.entity.spu

import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO
import java.util.AbstractMap

fun formatSalesChannels(list: List<Int>?): String {
    // Null means no restriction and shows "全部渠道"; an empty list shows "未设置销售渠道".
    return list?.let {
        if (it.isEmpty()) {
            "未设置销售渠道"
        } else {
            ArrayList<String>().apply {
                // Only codes 2 and 4 are shown, so a list holding neither yields an empty string.
                if (it.contains(2)) {
                    add("门店")
                }
                if (it.contains(4)) {
                    add("网店")
                }
            }.joinToString(" ")
        }
    } ?: "全部渠道"
}

fun SKUTuple.toSkuVO(): OnlineGoodsDetailVO.OnlineGoodsSkuVO {
    val skuVO = OnlineGoodsDetailVO.OnlineGoodsSkuVO()
    // A missing key gives kId -1.
    skuVO.kId = key?.kId ?: -1L
    skuVO.key = key?.k
    val map = HashMap<String, String>()
    // Values lacking vId or v are dropped; a repeated vId keeps the last v.
    values?.forEach { value ->
        value.vId?.let {
            value.v?.let { v ->
                map[it.toString()] = v
            }
        }
    }
    skuVO.values = map
    val entryList = ArrayList<Map.Entry<String, String>>()
    // Entries are copied out of the map, so their order is HashMap order, not input order.
    entryList.addAll(map.entries.toList().map { entry -> AbstractMap.SimpleEntry(entry.key, entry.value) })
    skuVO.valuesSorted = entryList
    return skuVO
}
