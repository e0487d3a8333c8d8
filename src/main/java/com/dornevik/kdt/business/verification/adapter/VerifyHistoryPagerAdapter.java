/*
 * Picks the history fragment for each pager tab by comparing the tab's title with string
 * resources. The tabs shown and their order therefore come entirely from the titles list given to
 * the base adapter. Coupon and coupon-code history share one fragment class, created with 2 or 3.
 * A title that matches nothing falls back to the ticket history fragment.
 */
package com.dornevik.kdt.business.verification.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.ui.FragmentCusBenefit;
import com.dornevik.kdt.business.verification.ui.VerifyGoodsFragment;
import com.dornevik.kdt.business.verification.ui.VerifyHistoryCouponBaseFragment;
import com.dornevik.kdt.business.verification.ui.VerifySelfFragment;
import com.dornevik.kdt.business.verification.ui.VerifyTicketFragment;
import com.youzan.mobile.biz.wsc.ui.adapter.BaseFragmentPagerAdapter;

import java.util.List;

public class VerifyHistoryPagerAdapter extends BaseFragmentPagerAdapter {


    public VerifyHistoryPagerAdapter(Context context, FragmentManager fm, List<String> titles) {
        super(context, fm, titles);
    }

    /**
     * A new fragment is created on every call. context and titles are fields inherited from
     * BaseFragmentPagerAdapter, and each branch resolves the string again before comparing.
     */
    @Override
    public Fragment getItem(int position) {
        if (context.getString(R.string.verify_virtual).equals(titles.get(position))) {
            return new VerifyTicketFragment();
        } else if (context.getString(R.string.verify_virtual_goods).equals(titles.get(position))) {
            return new VerifyGoodsFragment();
        } else if (context.getString(R.string.verify_virtual_mention_goods).equals(titles.get(position))) {
            return new VerifySelfFragment();
        } else if (context.getString(R.string.verify_coupon).equals(titles.get(position))) {
            return VerifyHistoryCouponBaseFragment.create(2);
        } else if (context.getString(R.string.verify_coupon_code).equals(titles.get(position))) {
            return VerifyHistoryCouponBaseFragment.create(3);
        } else if (context.getString(R.string.verify_cus_rights).equals(titles.get(position))) {
            return FragmentCusBenefit.newInstance(null);
        }
        // An unmatched title gets the same fragment as the verify_virtual tab.
        return new VerifyTicketFragment();
    }
}
