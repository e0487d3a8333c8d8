/*
 * Hosts the repeat-day picker fragment. It passes the chosen days and the unavailable days from
 * its intent to the fragment and always adds a fresh fragment in onCreate. REQUEST_CODE is the
 * code StoreSettingServiceTimeFragment uses to launch it and to recognise its result.
 */
package com.dornevik.kdt.business.store.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

public class StoreSettingServiceTimeRepeatActivity extends BackableActivity {
    /**
     * Matched in StoreSettingServiceTimeFragment.onActivityResult; the result carries the days
     * under ARGS_CHOOSEN_DAYS.
     */
    public final static int REQUEST_CODE = 0x2;
    public static final String ARGS_CHOOSEN_DAYS = "choosen_days";

    private StoreSettingServiceTimeRepeatFragment repeatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(getString(R.string.store_setting_service_time_repeat_title));
        Intent intent = getIntent();
        // A new fragment is built on every onCreate, and replace swaps out any fragment restored
        // into the container.
        repeatFragment = StoreSettingServiceTimeRepeatFragment.newInstance(
                intent.getStringArrayListExtra(ARGS_CHOOSEN_DAYS),
                intent.getStringArrayListExtra("unavailable_days"));
        getSupportFragmentManager().beginTransaction().
                replace(R.id.common_fragment_container, repeatFragment).commit();
    }
}
