package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Hosts AppMarketingSettingsFragment for the type in APP_MARKETING_SETTINGS_TYPE (0 gift,
 * 1 peer-pay, 2 wish list), titled by APP_MARKETING_SETTINGS_TITLE when one is given.
 */
public class AppMarketingSettingsActivity extends BackableActivity {
    public static final String APP_MARKETING_SETTINGS_TYPE = "APP_MARKETING_SETTINGS_TYPE";
    public static final String APP_MARKETING_SETTINGS_TITLE = "APP_MARKETING_SETTINGS_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        int settingsType = getIntent().getIntExtra(APP_MARKETING_SETTINGS_TYPE, 0);
        String title = getIntent().getStringExtra(APP_MARKETING_SETTINGS_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle(R.string.setting_app_marketing);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, AppMarketingSettingsFragment.newInstance(settingsType))
                .commit();
    }
}
