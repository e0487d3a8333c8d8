/*
 * Pairs a list of markdown elements with an accompanying source string.
 */
package com.youzan.mobile.zanim.model.message

data class MessageMarkdown(val elements: List<MarkdownElement>,
                           val source: String) {
}
