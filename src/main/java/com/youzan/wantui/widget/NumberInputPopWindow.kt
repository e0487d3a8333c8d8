/*
 * Pop window that hosts a NumberInputPopView as its content and resets its first-input state on
 * every dismiss.
 */
package com.youzan.wantui.widget

import com.youzan.wantui.util.inputfilter.IAttachInputRange

class NumberInputPopWindow : SmartPopWindow(), IAttachInputRange {
    private val numberInputView: NumberInputPopView by lazy {
        contentView as NumberInputPopView
    }

    override fun dismiss() {
        super.dismiss()
        numberInputView.isFirstValidInput = true
    }
}
