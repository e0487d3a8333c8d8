/*
 * Data class for a property's id, name, note and value type.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.support.annotation.Keep

@Keep
data class PropertyItem(
    var note: String?,
    var valueType: Int,
    var name: String?,
    var id: Long)
