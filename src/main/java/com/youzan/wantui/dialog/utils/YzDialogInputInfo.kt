package com.youzan.wantui.dialog.utils

/**
 * What an input dialog's box accepts: a maximum length (-1 for no limit), the input type bits
 * that are OR-ed onto TYPE_CLASS_TEXT, and the text style of the box. Weex passes it as JSON,
 * so every field has a setter and the class a no-arg constructor.
 */
class YzDialogInputInfo() {
    var maxLength: Int = -1
    var inputType: Int = 0
    var textInfo: YzDialogTextInfo? = null

    constructor(maxLength: Int, inputType: Int, textInfo: YzDialogTextInfo?) : this() {
        this.maxLength = maxLength
        this.inputType = inputType
        this.textInfo = textInfo
    }
}
