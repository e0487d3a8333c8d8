/*
 * Hosts the visitor area screen: it sets the shared activity layout and title, places a
 * DataFlowVisitorAreaFragment in its container, and adds a help item that opens a web page from
 * WapUrls.getFeatureAxUrl().
 */
package com.dornevik.kdt.business.data.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.utils.ActionUtils;

public class DataFlowVisitorAreaActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.visitor_area);

        // 加载默认的fragment
        DataFlowVisitorAreaFragment dataFlowVisitorAreaFragment = DataFlowVisitorAreaFragment.newInstance();
        // replace runs on every onCreate, so a recreated activity also gets a new fragment in this
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,
                dataFlowVisitorAreaFragment)
                .commit();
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
        // Every item, including help, is still passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

}
