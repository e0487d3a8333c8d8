/*
 * Toggles the fragment's send-notice container from a Boolean result. It shows the container and
 * sets the fragment as its click listener only when the value is true and the permissions allow
 * following. Otherwise it hides the container and removes the listener.
 */
package com.dornevik.kdt.business.user.ui.detail;

import android.view.View;

import com.dornevik.kdt.business.user.util.FansPermissions;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;

class FansDetailFragment$1 extends ToastSubscriber<Boolean> {
    FansPermissions permissions;
    FansDetailFragment fragment;

    @Override
    public void onNext(Boolean isFollow) {
        if (isFollow && permissions.isFollowAllowed()) {
            fragment.sendNoticeContainer.setVisibility(View.VISIBLE);
            fragment.sendNoticeContainer.setOnClickListener(fragment);
        } else {
            fragment.sendNoticeContainer.setVisibility(View.GONE);
            fragment.sendNoticeContainer.setOnClickListener(null);
        }
    }

    protected FansDetailFragment$1() {
        super(null);
    }
}
