package com.youzan.mobile.marketing.seckill.ui.activity

import android.widget.Toast
import io.reactivex.functions.Consumer

/**
 * Hides the activity's progress indicator, then toasts the error message; a null error throws,
 * and a null message falls back to the error's string form.
 */
internal class GetDetailErrorConsumer(private val activity: SecKillDetailActivity) : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        activity.dismissProgress()
        val toast = Toast.makeText(activity, error!!.message ?: error.toString(), Toast.LENGTH_SHORT)
        toast.show()
    }
}
