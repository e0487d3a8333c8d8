/*
 * Supplies the ok, cancel and other button labels through getters, and the labels cannot be
 * changed from outside.
 */
package com.youzan.wantui.dialog.constants

object DialogConstant {
    private var okLabel = "ok"

    private var cancelLabel = "cancel"

    private var otherLabel = "other"

    fun getOkText() = okLabel

    fun getCancelText() = cancelLabel

    fun getOtherText() = otherLabel
}
