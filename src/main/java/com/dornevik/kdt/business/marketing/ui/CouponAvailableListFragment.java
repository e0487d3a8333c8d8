/*
 * Shows one unpaged list of coupons with the status from getValueFour, where a tap toggles a
 * coupon's selection. loadCoupons, called by the host activity on back or home, puts the selected
 * coupon and the stored layout position into the result and finishes the activity.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.marketing.adapter.CouponListAdapter;
import com.dornevik.kdt.business.marketing.constant.CouponStatus;
import com.dornevik.kdt.business.marketing.model.CouponItem;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.utils.IntentUtils;

/**
 * 选择优惠券列表
 * 
 */

public class CouponAvailableListFragment extends CouponListBaseFragment {
    protected static String logTag = "WSC_" + "coupon_available_list";
    private CouponItem inputItem;
    private int multiLayoutPosition;

    /**
     * The position is kept only in this field and is returned unchanged in the result intent.
     */
    public static CouponAvailableListFragment createByType(int position) {
        CouponAvailableListFragment fragment = new CouponAvailableListFragment();
        fragment.multiLayoutPosition = position;
        return fragment;
    }

    /**
     * The list is one page: no next page is loaded and hasMore reports false for any offset.
     */
    @Override
    protected void loadNextPage() {

    }

    @Override
    protected boolean hasMore(int offset) {
        return false;
    }

    @Override
    protected int getStatus() {
        return CouponStatus.Companion.getValueFour();
    }

    @Override
    protected CouponListAdapter.OnCouponClickListener dispatchLoad() {
        return new CouponListAdapter.OnCouponClickListener() {
            @Override
            public void onCouponClick(int position) {
                // The adapter keeps the selection; the whole list is redrawn so the previous
                // choice is shown as cleared too.
                adapter.toggleSelection(position);
                adapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * selectedItem may be null when nothing is selected and is put into the intent as it is; the
     * result code is 0.
     */
    public void loadCoupons() {
        CouponItem selectedItem = adapter.getSelectedItem();
        LogUtils.debug(logTag, "selected coupon:" + selectedItem);
        Intent intent = new Intent();
        intent.putExtra("result", selectedItem);
        intent.putExtra("multi_layout_position", multiLayoutPosition);
        activity.setResult(0, intent);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The coupon passed in by the caller is read from the activity intent and only logged.
        inputItem = IntentUtils.getParcelableArgument(activity.getIntent(), CouponItem.class);
        LogUtils.debug(logTag, "input data:" + inputItem);
    }
}
