/*
 * Tab fragment that injects a default tab strip into its layout and binds it to a ViewPager whose
 * pages are built from fragment classes. onViewCreated finds the container, the pager and the
 * strip, so addTabs, setCurrentTab and setTabBackgroundColor must be called after it. Subclasses
 * can swap the strip by overriding the tab layout and the tab id together.
 */
package com.youzan.mobile.biz.retail.common.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.youzan.mobile.biz.R;

import java.util.List;

public class BaseSmartTabFragment extends KAbsBaseFragment implements SmartTabLayout.OnTabClickListener {

    public SmartTabLayout smartTabLayout;
    private FragmentPagerItemAdapter pagerAdapter;
    private FrameLayout smartTabContainer;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.item_sdk_retail_fragment_smart_tab;
    }

    protected int getViewPagerTabId() {
        return R.id.viewpagertab;
    }

    /**
     * The layout returned here must contain a view with the id from getViewPagerTabId.
     */
    protected int getDefaultTabLayoutId() {
        return R.layout.item_sdk_retail_layout_default_smart_tab;
    }


    public SmartTabLayout getSmartTabLayout() {
        return smartTabLayout;
    }

    /**
     * Builds one page per class and passes the matching Bundle as its arguments when one exists.
     */
    public void addTabs(List<Class<? extends Fragment>> pages, String[] titles, List<Bundle> params) {
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
        // Null lists or a size mismatch return silently and leave the pager unchanged.
        if (pages == null || titles == null) {
            return;
        }

        if (pages.size() != titles.length) {
            return;
        }

        for (int i = 0; i < pages.size(); i++) {

            Bundle param = null;

            // params may be null or shorter than pages; the exception is printed and that page
            // gets no arguments. For example, 3 pages with 1 Bundle gives arguments to page 0
            // only.
            try {
                param = params.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (param != null) {
                creator.add(FragmentPagerItem.of(titles[i], pages.get(i), param));
            } else {
                creator.add(FragmentPagerItem.of(titles[i], pages.get(i)));
            }
        }

        FragmentPagerItems pages1 = creator.create();
        pagerAdapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), pages1);

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        smartTabLayout.setViewPager(viewPager);
    }

    public Fragment getPageFragment(int position) {
        // Null until addTabs has set an adapter.
        return pagerAdapter != null ? pagerAdapter.getPage(position) : null;
    }

    public void setCurrentTab(int index) {
        viewPager.setCurrentItem(index);
    }

    public void setTabBackgroundColor(@ColorInt int color) {
        smartTabContainer.setBackgroundColor(color);
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        smartTabContainer = view.findViewById(R.id.smart_tab);
        viewPager = view.findViewById(R.id.smart_tab_viewpager);
        // The strip is inflated without attaching and then added, so its root takes layout params
        // made for this container.
        smartTabContainer.addView(LayoutInflater.from(getContext())
                .inflate(getDefaultTabLayoutId(), smartTabContainer, false));
        // Looked up only after the strip is added, because the tab id lives inside the inflated
        // strip.
        smartTabLayout = view.findViewById(getViewPagerTabId());
        smartTabLayout.setOnTabClickListener(this);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // A null listener is ignored, which leaves any earlier listener in place.
        if (listener != null) {
            smartTabLayout.setOnPageChangeListener(listener);
        }
    }

    @Override
    public void onTabClicked(int position) {

    }
}
