/*
 * Supplies a view pager with two fixed pages, a HeadlineFavorFragment and a
 * HeadlineServiceAccountListFragment, each fragment created once in the constructor and returned
 * as that same instance by getItem. Returning POSITION_NONE makes the pager treat every page as
 * changed whenever its data set is refreshed, so it rebuilds them.
 */
package com.dornevik.kdt.business.headline.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dornevik.kdt.business.headline.ui.HeadlineFavorFragment;
import com.dornevik.kdt.business.headline.ui.HeadlineServiceAccountListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyHeadlinePagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();

    public MyHeadlinePagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        // Titles are added in the same order as the fragments below, so index i of both lists
        // describes one page.
        pageTitles.add("我的收藏");
        pageTitles.add("我的关注");

        fragments.add(new HeadlineFavorFragment());
        fragments.add(new HeadlineServiceAccountListFragment());
        this.context = context;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
