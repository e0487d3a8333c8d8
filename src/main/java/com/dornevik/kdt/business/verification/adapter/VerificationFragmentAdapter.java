/*
 * Builds the tabs of a customer's verification screen. The electronic card coupon tab and the
 * self-pickup tab are always present, and both are keyed by the customer's mobile number. A
 * benefits tab is added only when the current user holds at least one of four benefit permissions.
 * Fragments and titles are appended in the same order to two parallel lists, so one index gives
 * both a page and its title.
 */
package com.dornevik.kdt.business.verification.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dornevik.kdt.business.verification.entity.CustomerInfo;
import com.dornevik.kdt.business.verification.ui.BenefitListFragment;
import com.dornevik.kdt.business.verification.ui.VerifyElectronicCardListFragment;
import com.dornevik.kdt.business.verification.ui.VerifySelfFetchListFragment;
import com.dornevik.kdt.medium.permission.UserPermissionManage;

import java.util.ArrayList;
import java.util.List;

public class VerificationFragmentAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;

    private List<Fragment> fragments;


    /**
     * The tabs are fixed when the adapter is built, so a later change in permissions shows only in
     * a new adapter. customerInfo must be non-null because getMobile is called on it.
     */
    public VerificationFragmentAdapter(FragmentManager fm, CustomerInfo customerInfo, String tradeNum) {

        super(fm);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        fragments.add(VerifyElectronicCardListFragment.newInstanceForPhone(customerInfo.getMobile()));
        titles.add("电子卡券");

        fragments.add(VerifySelfFetchListFragment.newInstance(customerInfo.getMobile()));
        titles.add("到店自提");

        UserPermissionManage permissionManage = UserPermissionManage.getInstance();
        // Any one of the four permissions is enough. tradeNum is used only by the benefits tab.
        if (permissionManage.hasVerifyBenefitPermission() || permissionManage.hasQueryBenefitPermission()
                || permissionManage.hasManageBenefitPermission() || permissionManage.hasBenefitPermission()) {
            fragments.add(BenefitListFragment.newInstance(customerInfo, tradeNum, null));
            titles.add("权益");
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
