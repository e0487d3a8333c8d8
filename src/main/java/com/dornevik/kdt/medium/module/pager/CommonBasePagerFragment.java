package com.dornevik.kdt.medium.module.pager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;

/**
 * Tabbed pager: a tab strip over a ViewPager. Subclasses fill their titles, build their adapter
 * and set it on {@link #viewPager} through the hooks, which run in onCreateView in that order;
 * the tabs then take their titles from the adapter.
 * <p>
 * Each hook has two names, the current one and the one older screens override
 * (addTabTitles / initTitles, createAdapter / initPagerAdapter, setupViewPager / initViewPager);
 * a subclass overrides one of each pair.
 */
public abstract class CommonBasePagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    protected TabLayout tabLayout;

    /** Adds the tab titles. */
    protected void addTabTitles() {
    }

    /** Same hook as {@link #addTabTitles()}. */
    protected void initTitles() {
    }

    /** Builds the pager adapter. */
    protected void createAdapter() {
    }

    /** Same hook as {@link #createAdapter()}. */
    protected void initPagerAdapter() {
    }

    /** Sets the adapter (and paging options) on {@link #viewPager}. */
    protected void setupViewPager() {
    }

    /** Same hook as {@link #setupViewPager()}. */
    protected void initViewPager() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_base_pager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.common_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.common_pager_tabs);

        addTabTitles();
        initTitles();
        createAdapter();
        initPagerAdapter();
        setupViewPager();
        initViewPager();

        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
