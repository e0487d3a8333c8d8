/*
 * Base for text watchers bound to one EditText at a time; attach unhooks the previous field before
 * registering, and detach unregisters and clears it.
 */
package com.youzan.retail.ui.widget

import android.text.TextWatcher
import android.widget.EditText

abstract class BaseWatcher : TextWatcher {
    protected var editText: EditText? = null
        private set

    fun attach(editText: EditText) {
        this.editText?.removeTextChangedListener(this)
        this.editText = editText
        this.editText?.addTextChangedListener(this)
    }

    fun detach() {
        editText?.apply {
            removeTextChangedListener(this@BaseWatcher)
            editText = null
        }
    }

}
