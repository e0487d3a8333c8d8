/*
 * Pager adapter that serves a list of prebuilt IndicatorTabFragment pages. Each page has a fixed
 * pixel width, given to the pager as a fraction of the screen width. It keeps the caller's list
 * object itself, so fragments added to that list later appear after notifyDataSetChanged.
 */
package com.dornevik.kdt.business.data.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicatorFragmentAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<IndicatorTabFragment> tabFragments = new ArrayList<>();
    private float tabWidth;

    public ViewPagerIndicatorFragmentAdapter(FragmentManager fm, Context context, List<IndicatorTabFragment> tabFragments, float width) {
        super(fm);
        this.tabFragments = tabFragments;
        this.context = context;
        this.tabWidth = width;
    }

    private int getScreenWidth(){
        // The cast below requires the context to be an Activity.
        DisplayMetrics metrics=new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    public int getCount() {
        return tabFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return tabFragments.get(position);
    }

    @Override
    public float getPageWidth(int position) {
        // Example: a tab width of 270 px on a 1080 px screen gives 0.25, so four pages fit at
        // once.
        return (float) (tabWidth*1.0/getScreenWidth());
    }
}
