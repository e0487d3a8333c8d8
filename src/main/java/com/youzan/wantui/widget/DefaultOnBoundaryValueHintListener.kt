/*
 * Turns InputView boundary callbacks into toast-style messages shown at the bottom of the assigned
 * context. While context is null, both callbacks do nothing, so it must be set before hints
 * appear.
 */
package com.youzan.wantui.widget

import android.content.Context
import com.youzan.wantui.R
import java.math.BigDecimal

class DefaultOnBoundaryValueHintListener : InputView.OnBoundaryValueHintListener {
    var context: Context? = null

    /**
     * The lower-bound hint takes min as its format argument; the entered value is not used.
     */
    override fun onLessThanMin(value: BigDecimal?, min: BigDecimal?) {
        context?.let {
            it.showMessage(
                    String.format(context!!.getString(R.string.yzwidget_input_value_less_than_least_hint, min)),
                    position = Position.Bottom)
        }
    }

    /**
     * Unlike the lower-bound hint, no bound is passed into this message.
     */
    override fun onMoreThanMax(value: BigDecimal?, max: BigDecimal?) {
        context?.let {
            it.showMessage(context!!.getString(R.string.yzwidget_input_value_more_than_most_hint),
                    position = Position.Bottom)
        }
    }

}
