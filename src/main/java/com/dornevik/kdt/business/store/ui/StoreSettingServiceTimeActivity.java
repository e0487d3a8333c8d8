/*
 * Hosts StoreSettingServiceTimeFragment for adding or editing a store service time, and asks
 * before leaving unsaved changes. The "type" extra sets the title and settingType, and the
 * unavailable days and current time item from the intent go to the fragment's factory.
 */
package com.dornevik.kdt.business.store.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.entity.StoreServiceTime;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

import java.util.ArrayList;

/**
 * 门店服务时间设置
 */

public class StoreSettingServiceTimeActivity extends BackableActivity {
    public static final String ARG_TYPE = "type";
    public static final String ARG_TYPE_NEW = "new";
    public static final String ARG_TYPE_EDIT = "edit";
    public static final String ARG_UNAVAILABLE_DAYS = "unavailable_days";
    public static final String ARG_TIME_ITEM = "time_item";
    /**
     * Request code exposed for callers that start this screen for a result.
     */
    public static final int REQUEST_CODE = 1;

    private StoreSettingServiceTimeFragment serviceTimeFragment;
    private String settingType;

    @Override
    protected void onNavigationBack() {
        // With no changes the screen closes at once; otherwise a dialog asks whether to save
        // first.
        if (serviceTimeFragment.isChanged()) {
            DialogUtils.showSequenceDialog(this,
                    getString(R.string.store_setting_service_time_back_warning),
                    getString(R.string.confirm),
                    getString(R.string.cancel),
                    new DialogUtils.OnClickListener() {
                        @Override
                        public void onAction() {
                            // Confirm saves through the fragment; cancel runs the normal back
                            // navigation and drops the changes.
                            serviceTimeFragment.save();
                        }
                    },
                    new DialogUtils.OnClickListener() {
                        @Override
                        public void onAction() {
                            StoreSettingServiceTimeActivity.super.onNavigationBack();
                        }
                    }, true);
        } else {
            super.onNavigationBack();
        }
    }

    public String getSettingType() {
        return settingType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        Intent intent = getIntent();
        // The "type" extra must be present. Values other than "new" or "edit" leave the title and
        // settingType unset.
        String action = intent.getStringExtra(ARG_TYPE);

        if (action.equals(ARG_TYPE_NEW)) {
            setTitle(getString(R.string.store_add_service_time_title));
            settingType = ARG_TYPE_NEW;
        } else if (action.equals(ARG_TYPE_EDIT)) {
            setTitle(getString(R.string.store_edit_service_time_title));
            settingType = ARG_TYPE_EDIT;
        }

        ArrayList<String> unavailableDays = intent.getStringArrayListExtra(ARG_UNAVAILABLE_DAYS);
        // getParcelableExtra returns null when no time item was sent, and that null goes on to the
        // fragment's factory.
        StoreServiceTime timeItem = intent.getParcelableExtra(ARG_TIME_ITEM);
        serviceTimeFragment = StoreSettingServiceTimeFragment.newInstance(timeItem, unavailableDays);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, serviceTimeFragment)
                .commit();
    }
}
