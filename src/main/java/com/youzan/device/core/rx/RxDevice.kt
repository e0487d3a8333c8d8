/*
 * Declares an empty class whose companion object can receive extension members.
 */
package com.youzan.device.core.rx

class RxDevice {
    companion object
}
