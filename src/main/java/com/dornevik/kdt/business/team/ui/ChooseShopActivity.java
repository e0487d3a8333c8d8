package com.dornevik.kdt.business.team.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Host of the shop chooser, reached by wsc://shop/choose (ACTION_VIEW, or ACTION_CHOOSER after
 * sign-in and from the app's home when no shop is chosen yet). It shows ChooseShopFragment in
 * common_fragment_container, where the fragment later puts the branch list of a chain shop, and
 * takes the fragment's step titles.
 *
 * Extras: "auth_sogou" with "auth_id" and "auth_kdtid" start the Sogou re-authorisation flow;
 * "is_logging_choose_team" marks the choice that follows a sign-in.
 */
public class ChooseShopActivity extends BackableActivity implements OnActivityStatusChangedListener {

    private ChooseShopFragment chooseShopFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_shop);
        setTitle(R.string.choose_shop_title);

        if (savedInstanceState != null) {
            // The fragment manager restores the fragment (and a chain list above it).
            chooseShopFragment = (ChooseShopFragment) getSupportFragmentManager()
                    .findFragmentByTag(ChooseShopFragment.class.getName());
            if (chooseShopFragment != null) {
                configure(chooseShopFragment, getIntent());
                return;
            }
        }

        final Intent intent = getIntent();
        final String authId = intent.getStringExtra("auth_id");
        final String authKdtId = intent.getStringExtra("auth_kdtid");
        if (intent.getBooleanExtra("auth_sogou", false) && !TextUtils.isEmpty(authId)
                && !TextUtils.isEmpty(authKdtId)) {
            chooseShopFragment = ChooseShopFragment.newSougouAuthInstance(authId, authKdtId);
        } else {
            chooseShopFragment = ChooseShopFragment.newInstance();
        }
        configure(chooseShopFragment, intent);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, chooseShopFragment,
                        ChooseShopFragment.class.getName())
                .commit();
    }

    /**
     * After a sign-in no IM session runs yet; a switch from a shop already in use has to log the
     * old shop out of IM first. A caller that waits for a result (and is not the sign-in) gets
     * result 4 back instead of the main tabs being opened.
     */
    private void configure(ChooseShopFragment fragment, Intent intent) {
        final boolean afterLogin = intent.getBooleanExtra("is_logging_choose_team", false);
        fragment.setImEnabled(!afterLogin);
        fragment.setReturnResultOnFinish(!afterLogin && getCallingActivity() != null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Brought back to the front (REORDER_TO_FRONT): later reads of the extras see the new ones.
        super.onNewIntent(intent);
        setIntent(intent);
        if (chooseShopFragment != null) {
            configure(chooseShopFragment, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new TeamActivityResultHandler().handleResult(this, chooseShopFragment, requestCode, resultCode, data);
    }

    @Override
    public void onStepChanged(int step, String title) {
        setTitle(title);
    }
}
