/*
 * String helpers: an MD5 hex digest, a null-or-empty check through TextUtils, and an
 * HTML-to-plain-text conversion that drops markup and spans.
 */
package com.youzan.mobile.zanim.ext

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils

import java.math.BigInteger
import java.security.MessageDigest

fun String.md5(): String {
    // BigInteger drops leading zero bytes, so padStart restores the fixed 32-digit hex length.
    return MessageDigest.getInstance("MD5").digest(toByteArray())
            .let { BigInteger(1, it) }
            .toString(16)
            .padStart(32, '0')
}

val String?.isNotEmpty: Boolean
    get() = !TextUtils.isEmpty(this)

// Strip styles, spans
fun String.simplifyHtmlText(): String {
    val builder = SpannableStringBuilder(Html.fromHtml(this))
    builder.clearSpans()

    return builder.toString()
}
