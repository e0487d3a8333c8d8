/*
 * Hosts the about screen. It sets the shared single-container layout and the about title, then
 * puts a new AboutFragment into common_fragment_container, replacing whatever the container held.
 */
package com.dornevik.kdt.business.settings.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.settings.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class AboutActivity extends BackableActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.setting_about_us);

        AboutFragment fragment = AboutFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,
                fragment).commit();
    }

}
