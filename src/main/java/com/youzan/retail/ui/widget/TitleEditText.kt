/*
 * Exposes the input package's TitleEditText under this package, with all three constructors
 * passing their arguments straight through.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet

class TitleEditText : com.youzan.retail.ui.widget.input.TitleEditText {

    constructor(context: Context?) : super(context) {
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }

}
