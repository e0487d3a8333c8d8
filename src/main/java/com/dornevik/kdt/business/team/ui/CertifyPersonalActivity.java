package com.dornevik.kdt.business.team.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * General personal certification on its own page, opened from the fast (Weixin) form with the
 * contact mobile as "mobile_num"; it finishes with RESULT_OK once the form was sent.
 */
public class CertifyPersonalActivity extends BackableActivity {

    private CertifyPersonalFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.certify_team_type_personal);
        if (savedInstanceState == null) {
            fragment = CertifyPersonalFragment.newInstance(getIntent().getStringExtra("mobile_num"), false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, fragment)
                    .commit();
        } else {
            fragment = (CertifyPersonalFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.common_fragment_container);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The holder starts the photo and card-type pickers from this activity.
        if (fragment != null) {
            fragment.forwardActivityResult(requestCode, resultCode, data);
        }
    }
}
