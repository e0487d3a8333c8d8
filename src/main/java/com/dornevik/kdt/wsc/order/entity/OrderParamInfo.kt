package com.dornevik.kdt.wsc.order.entity

/**
 * 带到h5搜索页面的参数
 */
data class OrderParamInfo(
        val initParams: Map<String, String>
)
