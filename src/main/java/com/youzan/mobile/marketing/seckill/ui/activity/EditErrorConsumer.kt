/*
 * Edit failure handler that hides progress and toasts the throwable's message; unlike creation
 * failures, it tracks no analytics event.
 */
package com.youzan.mobile.marketing.seckill.ui.activity

import android.widget.Toast
import io.reactivex.functions.Consumer

internal class EditErrorConsumer(private val activity: SecKillDetailActivity) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        activity.dismissProgress()
        t.message?.let {
            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
        }
    }
}
