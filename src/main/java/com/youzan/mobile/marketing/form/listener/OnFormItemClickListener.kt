/*
 * Callback that receives the form item view that was clicked.
 */
package com.youzan.mobile.marketing.form.listener

import android.view.View

interface OnFormItemClickListener {
    fun onItemClick(view: View)
}
