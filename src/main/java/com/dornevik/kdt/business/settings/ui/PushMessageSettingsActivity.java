package com.dornevik.kdt.business.settings.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.settings.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Hosts PushMessageSettingsFragment (push switches and sounds for new trades and payments) in the
 * shared single-container layout.
 */
public class PushMessageSettingsActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.setting_push_message);

        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.common_fragment_container, PushMessageSettingsFragment.newInstance())
                    .commit();
        }
    }
}
