/*
 * Shows or hides the soft keyboard for a view via the input method service found from its context;
 * a null view makes either call a no-op.
 */
package com.youzan.mobile.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtil {

    private fun findInputMethodManager(view: View?): InputMethodManager? {
        if (view == null) {
            return null
        }
        view.context?.run {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
                return this
            }
        }
        return null
    }

    fun showKeyboard(view: View?) {
        if (view != null) {
            findInputMethodManager(view)?.run {
                // Focus comes first because the input method attaches to the focused view.
                view.requestFocus()
                showSoftInput(view, InputMethodManager.SHOW_FORCED)
            }
        }
    }

    fun hideKeyboard(view: View?) {
        if (view != null) {
            // Focus is cleared even when no input method manager is found.
            view.clearFocus()
            findInputMethodManager(view)?.run {
                hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }
}
