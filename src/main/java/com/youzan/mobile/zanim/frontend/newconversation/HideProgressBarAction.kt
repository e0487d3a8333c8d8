/*
 * Hides the progress bar of the fragment held by the given transfer action.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.view.View

internal class HideProgressBarAction(private val action: TransferCustomerAction) : () -> Unit {
    override fun invoke() {
        action.fragment.progressBar.visibility = View.GONE
    }
}
