/*
 * Holds one icon's lookup name and the HTML character entity it maps to.
 */
package com.youzan.wantui.iconfont

import android.support.annotation.Keep

/**
 * 图标
 */
@Keep
class IconBO {
    var name: String? = null
    var unicode: String? = null
}
