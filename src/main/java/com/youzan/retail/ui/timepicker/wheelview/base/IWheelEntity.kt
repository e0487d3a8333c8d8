/*
 * Defines one contract: each implementing entity supplies its text through getText.
 */
package com.youzan.retail.ui.timepicker.wheelview.base

interface IWheelEntity {
    fun getText(): String
}
