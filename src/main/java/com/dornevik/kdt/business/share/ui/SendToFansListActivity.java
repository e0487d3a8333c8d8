/*
 * Hosts SendToFansFragment: it decodes the coupon-share model from the launching intent and places
 * the fragment in the common container.
 */
package com.dornevik.kdt.business.share.ui;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.dornevik.kdt.business.share.R;
import com.dornevik.kdt.business.share.model.ShareFansModel;
import com.dornevik.kdt.medium.base.activity.BaseToolbarActivity;

/**
 * 赠送卡券Activity
 */
public class SendToFansListActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(com.dornevik.kdt.R.string.send_list_choose_fans);
        Intent intent = getIntent();
        // Without an intent there is nothing to show, so the activity closes at once.
        if (intent == null) {
            finish();
        } else {
            // The fans model arrives as JSON in the "fans_share" extra (see ShareAction.routeFansShare).
            String fansJsonStr = intent.getStringExtra("fans_share");
            // When the extra is missing, Gson returns null, and that null is passed on to the
            // fragment as is.
            ShareFansModel fansModel = new Gson().fromJson(fansJsonStr, ShareFansModel.class);
            SendToFansFragment fragment = SendToFansFragment.newInstance(fansModel);
            // replace swaps out any fragment already in the container, such as one restored after
            // recreation.
            getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
        }
    }
}
