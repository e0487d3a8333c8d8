/*
 * Provides the two freight-setting pages of a pager. Each call to getItem builds a new
 * FreightSettingFragment from the freight price and template id last given to setFreight. It also
 * sets a flag: true for page 0 (headquarters settings) and false for page 1 (store settings).
 */
package com.youzan.mobile.biz.retail.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.youzan.mobile.biz.retail.common.base.BaseFragment;
import com.youzan.mobile.biz.retail.ui.phone.online.FreightSettingFragment;
import com.youzan.mobile.biz.wsc.ui.adapter.BaseFragmentPagerAdapter;

import java.util.List;

public class FreightPagerAdapter extends BaseFragmentPagerAdapter {
    private long freightPrice = 0;
    private long templateId = 0;

    public FreightPagerAdapter(Context context, FragmentManager fm, List<String> titles) {
        super(context, fm, titles);
    }

    /**
     * Values are copied into arguments only when getItem runs. Pages created before this call keep
     * the earlier values, which default to 0.
     */
    public void setFreight(long freightPrice, long templateId) {
        this.freightPrice = freightPrice;
        this.templateId = templateId;
    }

    @Override
    public BaseFragment getItem(int position) {
        FreightSettingFragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_ONLINE_FREIGHT_PRICE", freightPrice);
        bundle.putLong("EXTRA_ONLINE_DELIVERY_TEMPLATE_ID", templateId);

        // Both pages get the same price and template id; only the
        // EXTRA_ONLINE_DELIVERY_IS_QUERY_HQ flag differs.
        if (position == 0) { // 以总店这边的来设置
            fragment = new FreightSettingFragment();
            bundle.putBoolean("EXTRA_ONLINE_DELIVERY_IS_QUERY_HQ", true);
        } else if (position == 1) { // 以下门店的来设置
            fragment = new FreightSettingFragment();
            bundle.putBoolean("EXTRA_ONLINE_DELIVERY_IS_QUERY_HQ", false);
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
