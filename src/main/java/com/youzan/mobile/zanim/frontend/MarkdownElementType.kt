/*
 * Bit-flag constants for markdown element kinds: hyperlink 1, image 2.
 */
package com.youzan.mobile.zanim.frontend

object MarkdownElementType {
    const val ELEMENT_TYPE_HYPERLINK = 1
    const val ELEMENT_TYPE_IMAGE = 1 shl 1
}
