/*
 * Pairs each permission point with a numeric code that callers read; the description stays
 * private.
 */
package com.dornevik.kdt.overview.constant

enum class PermissionPoint(val code: Long, private val desc: String) {
    /**
     * 数据概况
     */
    DASHBOARD(100102101, "数据概况"),
    /**
     * 智能助手
     */
    ASSISTANT(100101101, "智能助手")
}
