/*
 * Callback for a form item view whose checked state changed, receiving the item view and its new
 * state.
 */
package com.youzan.mobile.marketing.form.listener

import android.view.View

interface OnFormItemCheckedChangeListener {
    fun onCheckedChanged(formItemView: View, checked: Boolean)
}
