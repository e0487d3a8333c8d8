/*
 * Keeps one lazily created, process-wide map from tab id to a needs-refresh flag, so a tab's flag
 * can be set in one place and read or cleared in another. Only the singleton's creation is
 * synchronized; the map itself has no locking.
 */
package com.dornevik.kdt.business.trade.utils

import android.annotation.SuppressLint

/**
 * 利用hash表保存各个tab需不需要刷新订单列表
 */
class RefreshOrderPageUtils private constructor() {
    /**
     * 存储 TabId 是否需要刷新的标志
     */
    private val refreshFlags = HashMap<String?, Boolean>()

    /**
     * 获取标志位的值，需不需要刷新
     */
    fun getRefreshFlag(tabId: String?): Boolean {
        val flag = refreshFlags[tabId]
        // A null id or a tab never set reads as false, since setRefreshFlag stores no null key.
        return flag ?: false

    }

    /**
     * 设置标志位
     */
    fun setRefreshFlag(tabId: String?, isRefresh: Boolean) {
        tabId?.let { refreshFlags.put(it, isRefresh) }
    }

    /**
     * 清除标志位
     */
    fun clearRefreshFlag(tabId: String?) {
        tabId?.let { refreshFlags.remove(tabId) }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile private var sInstance: RefreshOrderPageUtils? = null

        val instance: RefreshOrderPageUtils
            get() {
                if (sInstance == null) {
                    synchronized(this) {
                        if (sInstance == null) {
                            sInstance = RefreshOrderPageUtils()
                        }
                    }
                }

                return sInstance!!
            }
    }



}
