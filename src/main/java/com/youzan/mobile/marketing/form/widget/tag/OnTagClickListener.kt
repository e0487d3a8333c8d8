/*
 * Callback for a tap on a tag, given its position and title.
 */
package com.youzan.mobile.marketing.form.widget.tag

interface OnTagClickListener {
    fun onTagClick(index: Int, title: String)
}
