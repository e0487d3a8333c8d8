/*
 * Holds one problem row: a type key from NoticeProblemType, display texts, two action labels and
 * the mutable enabled flag. The activity keeps enabled true while the problem still exists and
 * counts it for its title.
 */
package com.youzan.mobile.zanim.frontend.msglist.notice

data class NoticeProblemItem(
        val type: String,
        val title: String,
        val content: String,
        var enabled: Boolean,
        val actionEnableTitle: String,
        val actionDisableTitle: String) {

    override fun toString(): String {
        return "NoticeProblemItem(type=$type, title=$title, content=$content, enable=$enabled, actionEnableTitle=$actionEnableTitle, actionDisableTitle=$actionDisableTitle)"
    }
}
