package com.dornevik.kdt.wsc.order.remote.viewmodel.base

/**
 * @className RequestStateData
 */
data class RequestStateData(
        /**
         * 刷新或加载
         */
        val isRefreshingOrLoading: Boolean = false,
        /**
         * 错误信息
         */
        val errMag: String = "",
        /**
         * 是否有下一页数据
         */
        val hasMore: Boolean = true,
        /**
         * 请求开始时间
         */
        val currentTime: Long = System.currentTimeMillis()
)
