/*
 * Coupon list page filtered by CouponStatus value three; createByType builds it for finishedType.
 */
package com.dornevik.kdt.business.marketing.ui;

import com.dornevik.kdt.business.marketing.constant.CouponStatus;

public class CouponFinishedListFragment extends CouponListBaseFragment {

    @Override
    protected int getStatus() {
        return CouponStatus.Companion.getValueThree();
    }
}
