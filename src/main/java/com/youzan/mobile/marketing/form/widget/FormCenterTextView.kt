/*
 * A BaseFormInputView subclass that adds no behavior and offers only the attribute-set
 * constructors.
 */
package com.youzan.mobile.marketing.form.widget

import android.content.Context
import android.util.AttributeSet

class FormCenterTextView : BaseFormInputView {

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }
}
