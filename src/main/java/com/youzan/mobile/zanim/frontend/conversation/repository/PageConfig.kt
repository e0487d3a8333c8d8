/*
 * Page counter that starts at fromIndex (default 1) and rises by one on each advance.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

data class PageConfig(val pageSize: Int,
                      private val fromIndex: Int = 1,
                      var pageIndex: Int = fromIndex) {

    fun isAtStart(): Boolean {
        return pageIndex == fromIndex
    }

    fun advance() {
        pageIndex++
    }
}
