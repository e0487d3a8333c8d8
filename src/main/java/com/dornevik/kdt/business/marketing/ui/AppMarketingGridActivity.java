/*
 * Hosts a fresh MarketingFragment in the shared common_activity layout, under a toolbar titled
 * with the app-marketing string.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.main.ui.MarketingFragment;
import com.dornevik.kdt.medium.base.activity.BaseToolbarActivity;
import com.dornevik.kdt.core.remote.action.ServerActionModel;

import java.util.ArrayList;
import java.util.List;

public class AppMarketingGridActivity extends BaseToolbarActivity {

    private MarketingFragment marketingFragment;

    private List<ServerActionModel> actions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set first, because the transaction below needs its
        // common_fragment_container view.
        setContentView(R.layout.common_activity);

        setTitle(R.string.setting_app_marketing);

        marketingFragment = MarketingFragment.newInstance();

        // replace removes whatever fragment already sits in the container, for example one
        // restored after recreation, before adding the new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, marketingFragment)
                .commit();

    }
}
