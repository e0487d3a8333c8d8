package com.youzan.wantui.widget

import android.text.TextWatcher
import android.widget.EditText

/**
 * At most one EditText is attached at a time; subclasses reach it through getEditText.
 */
abstract class BaseWatcher : TextWatcher{

    // attached edit text
    private var editText : EditText? = null

    protected fun getEditText():EditText?{
        return editText
    }

    // detach edit text
    fun detach(){
        editText?.removeTextChangedListener(this)
        editText = null
    }

    // attach to a new edit text
    fun attach(editText: EditText){
        // The previous EditText is unhooked first so a reattach never leaves this watcher firing
        // for two fields.
        this.editText?.removeTextChangedListener(this)
        this.editText = editText
        editText.addTextChangedListener(this)
    }

}
