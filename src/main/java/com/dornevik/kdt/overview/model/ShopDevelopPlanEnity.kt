/*
 * Describes one shop development plan task: its type, text, status, check method, link and link
 * type, bizid and period, with an icon given either as a local resource or a URL.
 */
package com.dornevik.kdt.overview.model

import android.support.annotation.Keep

@Keep
class ShopDevelopPlanEnity {
    var taskType: Int = 0
    var name: String = ""
    var description: String = ""
    var iconResId: Int = 0 // 本地资源ID
    var iconUrl : String  = "" //网络请求的icon
    var status: Int = 0
    var checkMethod : String = ""
    var url : String  = ""
    var urlType : Int = 0
    var bizid : Int  = 0
    var periodTask : String = ""
}
