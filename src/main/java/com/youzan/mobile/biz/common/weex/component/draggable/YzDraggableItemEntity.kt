/*
 * One draggable item parsed from JSON; every field is nullable with a default.
 */
package com.youzan.mobile.biz.common.weex.component.draggable

import android.support.annotation.Keep

@Keep
class YzDraggableItemEntity(var platformId: Int? = null, var platformName: String? = null, var status: Int? = null, var statusDesc: String? = null)
