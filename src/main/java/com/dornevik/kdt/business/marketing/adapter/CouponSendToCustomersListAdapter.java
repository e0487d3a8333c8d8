/*
 * Variant of CouponListAdapter that binds rows as the base does, then removes the row's top margin
 * and never shows the distribute button.
 */
package com.dornevik.kdt.business.marketing.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dornevik.kdt.business.marketing.model.CouponItem;

public class CouponSendToCustomersListAdapter extends CouponListAdapter {

    public CouponSendToCustomersListAdapter(Context context, OnCouponClickListener clickListener, int tabType) {
        super(context, clickListener, tabType);
    }

    @Override
    protected void bindItemView(int position, ViewHolder holder) {
        super.bindItemView(position, holder);
        // Assumes the parent of wholeContainer is a RelativeLayout. The top margin is zeroed on
        // every bind.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.wholeContainer.getLayoutParams();
        layoutParams.topMargin = 0;
    }

    @Override
    protected void bindDistribute(CouponItem item, ViewHolder holder) {
        // Overrides the base rule, so the button stays hidden even for fetchable coupons in
        // distribute mode.
        holder.distributeContainer.setVisibility(View.GONE);
    }
}
