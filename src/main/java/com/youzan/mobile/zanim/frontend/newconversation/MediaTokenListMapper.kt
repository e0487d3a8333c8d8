/*
 * Wraps the upload token from a TokenResponse in a one-element list and logs its arrival.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log
import com.youzan.mobile.zanim.frontend.conversation.remote.response.TokenResponse
import io.reactivex.functions.Function

private object MediaTokenListMapper : Function<TokenResponse, List<String>> {
    override fun apply(it: TokenResponse): List<String> {
        Log.d("sendMediaMessage", "upload token received")
        // A null token throws here, so the stream errors rather than emitting null.
        return listOf(it.token!!)
    }
}
