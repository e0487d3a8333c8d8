/*
 * Hosts a three-tab ranking screen: exposure, visit and sales. Each tab shows its own
 * DataFlowGoodAnalysisFragment, made once in onCreate from a rank constant and swapped into one
 * shared container through the support FragmentManager. Each tab's listener counts its own clicks
 * and uses that count, plus whether its fragment is still added, to pick replace, add, or
 * hide-and-show. A right-hand text button opens a help web page.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.medium.base.activity.BaseTabActivity;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.List;

public class DataFlowGoodAnalysisActivity extends BaseTabActivity {

    /**
     * Passed to DataFlowGoodAnalysisFragment.newInstance so each tab's fragment knows which
     * ranking it shows.
     */
    public static final int EXPOSE_RANK = 0;
    public static final int VIEW_RANK = 1;
    public static final int SALES_RANK = 2;

    /**
     * Each fragment is kept for the life of the activity and reused on every tab click, so hide
     * and show keep its view and state.
     */
    private DataFlowGoodAnalysisFragment exposureFragment;
    private DataFlowGoodAnalysisFragment visitFragment;
    private DataFlowGoodAnalysisFragment salesFragment;
    /**
     * These per-tab click counts help decide between attaching and showing. They only grow and live as
     * long as this activity instance.
     */
    private int exposureTabClicks;
    private int visitTabClicks;
    private int salesTabClicks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // On a fresh instance these fields are null here, so each fragment is created exactly
        // once.
        if (exposureFragment == null) {
            exposureFragment = DataFlowGoodAnalysisFragment.newInstance(EXPOSE_RANK);
        }
        if (visitFragment == null) {
            visitFragment = DataFlowGoodAnalysisFragment.newInstance(VIEW_RANK);
        }
        if (salesFragment == null) {
            salesFragment = DataFlowGoodAnalysisFragment.newInstance(SALES_RANK);
        }
        // Declared final so the anonymous tab listeners below can capture it.
        final FragmentManager fragmentManager = getSupportFragmentManager();

        setRightBtnText("帮助");
        setRightBtnTextClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                // The click is recorded before the help page opens.
                AutoTrackHelper.trackViewOnClick(view);
                ActionUtils.openWebView(DataFlowGoodAnalysisActivity.this, WapUrls
                        .getFeatureAxUrl());
            }
        });
        setRightBtnTextEnable(true);
        // Tabs appear in the order their TabEvents are added: exposure, visit, sales.
        List<TabEvent> tabEvents = new ArrayList<TabEvent>();
        tabEvents.add(new TabEvent(R.string.spinner_exposure_rank, new OnTabClickListener() {
            @Override
            public void onTabClick() {
                exposureTabClicks++;

                // Exposure clicks 1 and 2 replace the container, which removes any added visit or
                // sales fragment; from click 3 on it switches by hide and show. For example,
                // clicking exposure, visit, then exposure again gives an exposure count of 2, so
                // visit is removed, and the next visit click finds it not added and adds it again.
                if (exposureTabClicks == 1 || exposureTabClicks == 2) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.common_fragment_container, exposureFragment)
                            .commit();
                } else {
                    // Hiding the two others before showing exposure leaves only one visible
                    // fragment in the shared container.
                    fragmentManager.beginTransaction().hide(visitFragment)
                            .hide(salesFragment).show(exposureFragment).commit();

                }
            }
        }));
        tabEvents.add(new TabEvent(R.string.spinner_visit_rank, new OnTabClickListener() {
            @Override
            public void onTabClick() {

                visitTabClicks++;

                // The first visit click, or any click after an exposure replace removed this
                // fragment, adds it on top of whatever the container holds. Other clicks switch
                // by hide and show, so the fragment keeps its view and state.
                if (visitTabClicks == 1 || !visitFragment.isAdded()) {
                    fragmentManager.beginTransaction()
                            .add(R.id.common_fragment_container, visitFragment)
                            .commit();
                } else {
                    fragmentManager.beginTransaction().hide(exposureFragment)
                            .hide(salesFragment).show(visitFragment).commit();

                }
            }
        }));
        tabEvents.add(new TabEvent(R.string.spinner_sales_rank, new OnTabClickListener() {
            @Override
            public void onTabClick() {

                salesTabClicks++;

                // Same add-when-absent, then hide and show, rule as the visit tab.
                if (salesTabClicks == 1 || !salesFragment.isAdded()) {
                    fragmentManager.beginTransaction()
                            .add(R.id.common_fragment_container, salesFragment)
                            .commit();
                } else {
                    fragmentManager.beginTransaction().hide(exposureFragment)
                            .hide(visitFragment).show(salesFragment).commit();

                }
            }
        }));

        // Registers the three tabs built above.
        setTabEvents(tabEvents);
    }
}
