/*
 * Contract for anything a FormTagLayout can show: it only needs a title string.
 */
package com.youzan.mobile.marketing.form.widget.tag

interface ITagItem {
    fun tagTitle(): String
}
