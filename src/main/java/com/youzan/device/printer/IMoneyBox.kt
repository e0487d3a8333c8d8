/*
 * Extends IDevice and declares no members beyond a private constant.
 */
package com.youzan.device.printer

import com.youzan.device.core.IDevice

interface IMoneyBox:IDevice {

    companion object {
        private const val UNSET_VALUE = -1
    }
}
