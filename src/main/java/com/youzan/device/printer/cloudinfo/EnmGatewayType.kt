/*
 * Names the two gateway kinds, and @Keep protects them from shrinking.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep

@Keep
enum class EnmGatewayType {
    TYPE_BIFROST, TYPE_CARMEN
}
