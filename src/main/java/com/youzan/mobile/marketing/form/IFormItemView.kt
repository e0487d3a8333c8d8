/*
 * Contract for form rows whose title width, clickability and padding MarketingFormLayout controls.
 */
package com.youzan.mobile.marketing.form

interface IFormItemView {
    var titleWidth: Int
    fun setItemClickable(clickable: Boolean)
    fun isFullWidth(): Boolean
}
