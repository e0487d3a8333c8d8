/*
 * Filter passed to ZanServiceProxy.queryDevices; connectionType has no default, so it must always
 * be given.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

@Keep
data class QueryDevicesParam(
        var peripheralTypeId:Int ?= null
        ,var connectionType: String?

)
