/*
 * Opens the reclosure setting screen under its title. It passes the maximum-number extra from the
 * launching intent, as a string, into a new settings fragment placed in the common container.
 */
package com.dornevik.kdt.business.talk.ui;

import android.os.Bundle;

import com.dornevik.kdt.R;

public class ReclosureSettingActivity extends BaseTitleActivity {

    private ReclosureSettingFragment reclosureSettingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.talk_reclosure_setting_title);

        // The extra is forwarded unchanged, so it is null when the caller did not supply it.
        reclosureSettingFragment = ReclosureSettingFragment.newInstance(getIntent().getStringExtra(
                "reclosure_max_num_key"));
        getFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, reclosureSettingFragment)
                .commit();

    }

}
