/*
 * Hosts a ViewPager with a sliding tab strip. onCreateView inflates the layout and calls the
 * subclass hooks in a fixed order: initViews, loadData, then initPages. It then binds and styles
 * the tabs and selects the first page. The titles list is created in onCreate, so it is ready for
 * those hooks to fill.
 */
package com.youzan.mobile.biz.wsc.ui.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.biz.R;
import com.dornevik.kdt.medium.module.pager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonBasePagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    protected ViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;

    protected List<String> titles;

    protected void setupTabs() {
        Resources res = getResources();
        // setupTabs runs after initPages, so the strip is bound to the pager only once the
        // subclass has set up its pages.
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextSize(res.getDimensionPixelSize(R.dimen.item_sdk_psts_text_size));
        tabStrip.setTextColor(res.getColor(R.color.item_sdk_pager_sliding_tab_strip_normal_text));
        tabStrip.setSelectedTextColor(res.getColor(
                R.color.item_sdk_pager_sliding_tab_strip_selected_text));

        // Page changes are observed through the tab strip rather than by registering on the
        // ViewPager.
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    protected abstract void loadData();

    protected abstract void initViews();

    protected abstract void initPages();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_sdk_fragment_common_base_pager, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.common_pager);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.common_pager_tabs);
        // Called in this order with viewPager and tabStrip already assigned, so each hook can use
        // both views.
        initViews();
        loadData();
        initPages();
        setupTabs();
        viewPager.setCurrentItem(0);
        return v;
    }
}
