/*
 * Plain holder for a guide sequence: a name, a show style and the ordered list of GuideItem steps
 * to show.
 */
package com.youzan.wantui.guideview.utils

import com.youzan.wantui.guideview.ShowStyle
import com.youzan.wantui.guideview.view.GuideItem

/*
配置一个模块中一系列 GuideView 的展示逻辑，这个只是一个单纯的数据结构
 */
class ViewConfiguration {
    var name = ""
    var showStyle : ShowStyle? = ShowStyle.NULL
    /**
     * GuideView walks this list by index, so list order is the order of the steps.
     */
    var guideItemList = ArrayList<GuideItem>()
}
