package com.youzan.wantui.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Shows and hides the soft keyboard for a view.
 */
object KeyboardUtil {

    private fun imm(view: View): InputMethodManager? =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    @JvmStatic
    fun show(view: View?) {
        view ?: return
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        imm(view)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hide(view: View?) {
        view ?: return
        imm(view)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showSoftKeyboard(view: View?) = show(view)

    @JvmStatic
    fun hideSoftKeyboard(view: View?) = hide(view)

    /** The edit text keeps its cursor and focus but no longer raises the soft keyboard. */
    @JvmStatic
    fun disableSoftInput(editText: EditText?) {
        editText ?: return
        editText.showSoftInputOnFocus = false
    }
}
