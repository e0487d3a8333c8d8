package com.dornevik.kdt.wsc.order.entity

/**
 * 搜索条件缓存
 */
data class SearchInfoCache(
        val adminId: Long,
        val searchType: String,
        val keyWord: String
)
