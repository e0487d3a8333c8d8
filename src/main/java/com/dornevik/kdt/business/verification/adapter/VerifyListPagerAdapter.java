/*
 * Shows two tabs for the results of a phone number search: self-pickup at index 0 and electronic
 * card coupons at index 1, with titles matched by the same index. The fragments are created once
 * and held in an array. getItemPosition reports POSITION_NONE, so the pager rebuilds its pages
 * whenever the data set changes.
 */
package com.dornevik.kdt.business.verification.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.ui.AbsVerifyPhoneFragment;
import com.dornevik.kdt.business.verification.ui.VerifyElectronicCardListFragment;
import com.dornevik.kdt.business.verification.ui.VerifySelfFetchListFragment;

public class VerifyListPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;

    private AbsVerifyPhoneFragment[] fragments;

    public VerifyListPagerAdapter(FragmentManager fm, Context context, String phone, int logicVersion) {
        super(fm);
        this.context = context;
        // The array size fixes the page count at two. getPageTitle must list titles in the same
        // order as these slots.
        fragments = new AbsVerifyPhoneFragment[2];

        fragments[0] = VerifySelfFetchListFragment.newInstance(phone);
        fragments[1] = VerifyElectronicCardListFragment.newInstanceForPhone(phone);
    }


    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.verify_phone_shop_obtain);
            case 1:
                return context.getString(R.string.verify_phone_electronic_card_coupons);
            default:
                // Positions beyond the two tabs get an empty title.
                return "";
        }
    }


    /**
     * Returning POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged.
     * getItem hands back the same held instances each time.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
