/*
 * An RxJava subscriber that shows or hides the fragment's send-notice row from a Boolean result
 * combined with the follow permission in its permissions field. The constructor sets neither
 * field, so both must be assigned before onNext runs.
 */
package com.dornevik.kdt.business.user.ui.detail;

import android.view.View;

import com.dornevik.kdt.business.user.util.FansPermissions;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;

/**
 * Shows the send-notice row only when the result is true and follow is allowed.
 */
class CustomerDetailFragment$1 extends ToastSubscriber<Boolean> {
    FansPermissions permissions;
    CustomerDetailFragment fragment;

    protected CustomerDetailFragment$1() {
        super(null);
    }

    @Override
    public void onNext(Boolean result) {
        if (result && this.permissions.isFollowAllowed()) {
            this.fragment.sendNoticeContainer.setVisibility(View.VISIBLE);
            // Making the fragment the listener sends taps to its onClick, where this row starts
            // ensureConversationAndRun(0).
            this.fragment.sendNoticeContainer.setOnClickListener(this.fragment);
        } else {
            this.fragment.sendNoticeContainer.setVisibility(View.GONE);
            this.fragment.sendNoticeContainer.setOnClickListener(null);
        }
    }
}
