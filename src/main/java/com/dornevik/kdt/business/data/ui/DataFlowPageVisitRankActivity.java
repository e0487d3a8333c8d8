/*
 * Hosts the page-visit ranking fragment in the shared container layout, sets the page title, and
 * adds a help menu item that opens a feature page in a web view.
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.utils.ActionUtils;

/**
 * 流量分析 - 页面访问排行 Activity
 *
 * @see DataFlowPageVisitRankFragment
 */
public class DataFlowPageVisitRankActivity extends BackableActivity {

    private DataFlowPageVisitRankFragment pageVisitRankFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.page_visit_rank);
        pageVisitRankFragment = DataFlowPageVisitRankFragment.newInstance();
        // Using replace puts a new fragment instance in the container on every onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, pageVisitRankFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            ActionUtils.openWebView(this, WapUrls.getFeatureAxUrl());
        }
        // The help item is not consumed here; the result still comes from the superclass.
        return super.onOptionsItemSelected(item);
    }
}
