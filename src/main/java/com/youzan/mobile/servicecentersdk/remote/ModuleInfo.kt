/*
 * Holds a module's id, name, status and owner id, all nullable and mutable.
 */
package com.youzan.mobile.servicecentersdk.remote

import android.support.annotation.Keep

@Keep
class ModuleInfo{

    var id: String? = null
    var name: String? = null
    var status: String? = null
    var ownerId: String? = null // 模块所属用户

}
