/*
 * Shows a short failure toast for any error it receives; context is lateinit and must be assigned
 * before use.
 */
package com.youzan.mobile.zanim.frontend.view.imagepreview

import android.content.Context
import android.widget.Toast

import io.reactivex.functions.Consumer

internal class SaveFailureConsumer : Consumer<Throwable> {
    lateinit var context: Context

    override fun accept(e: Throwable) {
        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
    }
}
