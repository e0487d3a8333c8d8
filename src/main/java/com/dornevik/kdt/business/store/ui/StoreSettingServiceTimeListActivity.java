/*
 * Hosts the service-time list fragment and returns its outcome to the caller. The initial list
 * comes from the ARGS_SERVICE_TIME_LIST intent extra and is handed to a new fragment only when the
 * fragment manager has none. Leaving through either the toolbar back action or the system back key
 * sets a RESULT_OK result holding the fragment's current list and its changed flag, under the two
 * public keys.
 */
package com.dornevik.kdt.business.store.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.entity.StoreServiceTime;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

import java.util.ArrayList;
import java.util.List;

public class StoreSettingServiceTimeListActivity extends BackableActivity {
    /**
     * Request code for callers starting this activity for a result; they read the result under the
     * two keys below.
     */
    public static final int REQ_CODE = 16;
    public static final String ARGS_SERVICE_TIME_LIST = "service_time_list";
    public static final String ARGS_SERVICE_TIME_CHANGED = "changed";
    private StoreSettingServiceTimeListFragment listFragment;

    @Override
    protected void onNavigationBack() {
        // The result has to be set before the superclass call finishes the activity, or it would
        // not reach the caller; getServiceTimes must return an ArrayList, since it is cast for
        // putExtra.
        List<StoreServiceTime> items = listFragment.getServiceTimes();
        Intent data = new Intent();
        data.putExtra(ARGS_SERVICE_TIME_LIST, (ArrayList<StoreServiceTime>) items);
        data.putExtra(ARGS_SERVICE_TIME_CHANGED, listFragment.isChanged());
        setResult(Activity.RESULT_OK, data);
        super.onNavigationBack();
    }

    @Override
    public void onBackPressed() {
        // Same result as onNavigationBack, so the system back key also reports the edited list and
        // flag.
        List<StoreServiceTime> items = listFragment.getServiceTimes();
        Intent data = new Intent();
        data.putExtra(ARGS_SERVICE_TIME_LIST, (ArrayList<StoreServiceTime>) items);
        data.putExtra(ARGS_SERVICE_TIME_CHANGED, listFragment.isChanged());
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(getString(R.string.store_setting_service_time_title));

        // The container may already hold a fragment restored after recreation.
        listFragment = (StoreSettingServiceTimeListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.common_fragment_container);
        if (listFragment == null) {
            Intent intent = getIntent();
            listFragment = StoreSettingServiceTimeListFragment.newInstance(
                    intent.<StoreServiceTime>getParcelableArrayListExtra(ARGS_SERVICE_TIME_LIST));
            // Created only when no fragment exists, so a recreated activity keeps the fragment
            // restored by the fragment manager.
            getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, listFragment).commit();
        }
    }
}
