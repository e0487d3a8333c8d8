/*
 * Starts a customer transfer through the fragment's presenter, passing the user type argument and
 * callbacks that show and hide the progress bar.
 */
package com.youzan.mobile.zanim.frontend.newconversation

internal class TransferCustomerAction(val fragment: DkfConversationFragment) : () -> Unit {
    override fun invoke() {
        val presenter = fragment.presenter
        val activity = fragment.activity
        // Without an attached activity, the transfer is skipped.
        if (activity != null) {
            presenter.transferCustomer(activity,
                    fragment.arguments?.get("userType") as? String
                            ?: "",
                    ShowProgressBarAction(this),
                    HideProgressBarAction(this))
        }
    }
}
