/*
 * Top-level helper that prefixes display text with a bullet.
 */
@file:JvmName("WorkBenchRecyclerViewAdapterKt")

package com.dornevik.kdt.overview.adapter

import com.dornevik.kdt.core.utils.StringUtils

/**
 * 拼接圆点前缀
 */
fun formatBullet(str: String?): String {
    // Null or empty input gives "" rather than a bare bullet.
    return if (StringUtils.isEmpty(str)) {
        ""
    } else {
        "\u2022 " + str
    }
}
