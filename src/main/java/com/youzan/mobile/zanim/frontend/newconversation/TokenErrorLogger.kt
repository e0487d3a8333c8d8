package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log
import io.reactivex.functions.Consumer

private object TokenErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Log.e requires a non-null message; a Throwable without one is logged by its description.
        Log.e("token", e.message ?: e.toString())
    }
}
