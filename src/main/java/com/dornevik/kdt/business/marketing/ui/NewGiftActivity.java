package com.dornevik.kdt.business.marketing.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.marketing.R;

/**
 * Gift (我要送礼) settings: the giver/receiver word lists of AppMarketingGiftFragment.
 */
public class NewGiftActivity extends AppMarketingBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.app_marketing_gift);

        // The base activity routes add/edit/delete results to this fragment.
        AppMarketingGiftFragment listFragment = AppMarketingGiftFragment.newInstance();
        setFragment(listFragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, listFragment)
                .commit();
    }
}
