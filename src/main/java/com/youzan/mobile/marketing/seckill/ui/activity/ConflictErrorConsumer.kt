/*
 * Error handler that hides the detail screen's progress indicator and toasts the throwable's
 * message; a null message shows nothing.
 */
package com.youzan.mobile.marketing.seckill.ui.activity

import android.widget.Toast
import io.reactivex.functions.Consumer

internal class ConflictErrorConsumer(private val activity: SecKillDetailActivity) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        activity.dismissProgress()
        t.message?.let {
            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
        }
    }
}
