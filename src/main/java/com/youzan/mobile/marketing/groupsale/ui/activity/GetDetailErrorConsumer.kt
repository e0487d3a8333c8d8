/*
 * RxJava error handler that hides the detail activity's progress indicator, then toasts the error
 * message; an error whose message is null only hides the progress.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import android.widget.Toast
import io.reactivex.functions.Consumer

internal class GetDetailErrorConsumer(private val activity: GroupSaleDetailActivity) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        activity.dismissProgress()
        it.message?.let { message ->
            Toast.makeText(
                    activity,
                    message,
                    Toast.LENGTH_SHORT
            ).show()
        }
    }
}
