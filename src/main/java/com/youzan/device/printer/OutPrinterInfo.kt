/*
 * Mutable holder pairing an equipment type id with an equipment number; both may be null, are set
 * by the only constructor and can be changed afterwards.
 */
package com.youzan.device.printer

import android.support.annotation.Keep

@Keep
class OutPrinterInfo {
    var equipmentTypeId: Long? = null
    var equipmentNumber: String? = null

    constructor(equipmentTypeId: Long?, equipmentNumber: String?) {
        this.equipmentTypeId = equipmentTypeId
        this.equipmentNumber = equipmentNumber
    }
}
