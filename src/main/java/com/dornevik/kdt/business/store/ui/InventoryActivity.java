/*
 * Shows InventoryContainerFragment for the store named by the launching URI's store_id query; with
 * no URI or no such parameter the fragment is given null.
 */
package com.dornevik.kdt.business.store.ui;

import android.net.Uri;
import android.os.Bundle;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Host of InventoryContainerFragment: the goods of one offline store, opened by
 * wsc://store/goods?store_id= (the workbench's store goods entry, ActionClickHandler).
 */
public class InventoryActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.multi_store_inventory_title);

        Uri uri = getIntent().getData();
        String storeId = uri != null ? uri.getQueryParameter("store_id") : null;
        // Only on a first start: after recreation the fragment manager restores the existing
        // fragment, and replacing it would discard that restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, InventoryContainerFragment.newInstance(storeId))
                    .commit();
        }
    }
}
