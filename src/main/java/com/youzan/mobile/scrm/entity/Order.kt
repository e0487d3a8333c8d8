/*
 * An order number plus a Long price in hundredths, shown as a decimal with 元.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import java.io.Serializable

@Keep
data class Order(var number: String, var price: Long) : Serializable {

    /**
     * 1999 gives "19.99元"; 100 gives "1.0元".
     */
    val priceString: String
        get() = (price / 100.0).toString() + "元"
}
