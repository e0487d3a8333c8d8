package com.dornevik.kdt.business.marketing.ui;

import com.dornevik.kdt.business.marketing.constant.CouponStatus;

public class CouponOnGoingListFragment extends CouponListBaseFragment {

    @Override
    protected int getStatus() {
        // Server status code used to request coupons in progress.
        return CouponStatus.Companion.getValueTwo();
    }
}
