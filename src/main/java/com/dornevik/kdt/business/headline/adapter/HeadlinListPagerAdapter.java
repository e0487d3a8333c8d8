/*
 * Builds one headline list fragment per section and serves them to a view pager as pages, with
 * each section's name as the tab title. The fragments and sections lists are indexed in parallel.
 * The page count comes from fragments, which the constructor fills and getItem overwrites whenever
 * the pager asks for a page, so getFragment returns the instance made most recently for that
 * position.
 */
package com.dornevik.kdt.business.headline.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.dornevik.kdt.business.headline.remote.response.HeadlineSectionEnity;
import com.dornevik.kdt.business.headline.ui.CommonHeadlineListFragment;

import java.util.ArrayList;
import java.util.List;

public class HeadlinListPagerAdapter extends FragmentStatePagerAdapter {

    private List<CommonHeadlineListFragment> fragments;

    private List<HeadlineSectionEnity> sections;

    private Context context;


    public HeadlinListPagerAdapter(Context context , FragmentManager fm, List<HeadlineSectionEnity> sections) {
        super(fm);
        fragments = new ArrayList<>();

        // With null sections the fragments list stays empty, so getCount is 0 and the pager never
        // calls getItem or getPageTitle, which read sections directly.
        if (sections != null) {
            for (HeadlineSectionEnity headlineSectionEnity : sections) {
                fragments.add(CommonHeadlineListFragment.newInstance(headlineSectionEnity.getId(), headlineSectionEnity.getSectionName(), headlineSectionEnity.getSectionType()));
            }
        }
        this.sections=sections;
        this.context=context;
    }

    /**
     * Valid positions are 0 to getCount()-1; anything else throws IndexOutOfBoundsException.
     */
    public CommonHeadlineListFragment getFragment(int position) {
        return fragments.get(position);
    }



    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new instance replaces the stored one, so getFragment and the pager share the same object.
        HeadlineSectionEnity section = sections.get(position);
        CommonHeadlineListFragment fragment = CommonHeadlineListFragment.newInstance(section.getId(), section.getSectionName(), section.getSectionType());
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null section entry gives an empty title instead of a NullPointerException.
        if (sections.get(position)!=null) {
            return sections.get(position).getSectionName();
        }
        return "";
    }

    /**
     * 返回 POSITION_NONE，调用 notifyDataSetChanged() 时每个页面都重新创建而不缓存。
     * */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

}
