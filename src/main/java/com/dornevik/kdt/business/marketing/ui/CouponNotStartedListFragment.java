/*
 * Coupon list page filtered by CouponStatus value one; createByType builds it for notStartedType.
 */
package com.dornevik.kdt.business.marketing.ui;

import com.dornevik.kdt.business.marketing.constant.CouponStatus;

public class CouponNotStartedListFragment extends CouponListBaseFragment {

    @Override
    protected int getStatus() {
        return CouponStatus.Companion.getValueOne();
    }
}
