/*
 * Makes the fragment's progress bar visible; the transfer action pairs it with the hide action.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.view.View

internal class ShowProgressBarAction(private val action: TransferCustomerAction) : () -> Unit {
    override fun invoke() {
        action.fragment.progressBar.visibility = View.VISIBLE
    }
}
