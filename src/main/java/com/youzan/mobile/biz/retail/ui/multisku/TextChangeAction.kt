/*
 * Wraps a Kotlin lambda as an Rx Action1 so that each emitted text is passed straight to it.
 */
package com.youzan.mobile.biz.retail.ui.multisku

import rx.functions.Action1

internal class TextChangeAction(private val onTextChange: (CharSequence) -> Unit) : Action1<CharSequence> {

    override fun call(charSequence: CharSequence) {

        onTextChange.invoke(charSequence)
    }
}
