/*
 * RxJava error handler that toasts the error message over the detail activity; toString turns a
 * missing message into the text null.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import android.widget.Toast
import io.reactivex.functions.Consumer

internal class InitViewErrorConsumer(
        private val activity: GroupSaleDetailActivity
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Toast.makeText(
                activity,
                error.message.toString(),
                Toast.LENGTH_SHORT
        ).show()
    }

}
