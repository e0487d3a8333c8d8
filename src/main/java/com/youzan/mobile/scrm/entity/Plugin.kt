/*
 * Plugin entry. Defaults let it be built with no arguments.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class Plugin(
        var industryId: Long = 0,
        @JSONField(name = "pluginId")
        var id: Long? = null,
        @JSONField(name = "pluginName")
        var name: String = "",
        var showName: String = "",
        var icon: String = "",
        var description: String = "",
        var useType: Int = 0,
        var useState: Int = 0,
        var seq: Int = 0
)
