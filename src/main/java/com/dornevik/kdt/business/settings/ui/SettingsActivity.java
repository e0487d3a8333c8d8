/*
 * Hosts the main settings screen: it sets the shared single-container layout and the title, then
 * places a new SettingsFragment in the container.
 */
package com.dornevik.kdt.business.settings.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.settings.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class SettingsActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.setting_sys_settings);

        // Replace runs on every onCreate, so a fragment restored after recreation is swapped for a
        // new one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.common_fragment_container, SettingsFragment.newInstance())
                .commit();
    }
}
