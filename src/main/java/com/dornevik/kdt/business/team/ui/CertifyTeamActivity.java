package com.dornevik.kdt.business.team.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.CertificationDetailModel;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Host of CertifyTeamFragment (wsc://shop/certify): the shop's certification state comes as
 * "CERTIFICATION_STATUS"; a certification sent before, to be corrected, as the Parcelable
 * "CERTIFICATION_DETAIL", which the fragment reads from mCertificationDetailModel.
 */
public class CertifyTeamActivity extends BackableActivity {

    public static final String EXTRA_CERTIFICATION_STATUS = "CERTIFICATION_STATUS";
    public static final String EXTRA_CERTIFICATION_DETAIL = "CERTIFICATION_DETAIL";

    /**
     * Null when nothing was sent before.
     */
    public CertificationDetailModel mCertificationDetailModel;

    private CertifyTeamFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate: a restored fragment reads it in its own onCreate.
        mCertificationDetailModel = getIntent().getParcelableExtra(EXTRA_CERTIFICATION_DETAIL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.certify_team_title);
        if (savedInstanceState == null) {
            fragment = CertifyTeamFragment.newInstance(getIntent().getStringExtra(EXTRA_CERTIFICATION_STATUS));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, fragment)
                    .commit();
        } else {
            fragment = (CertifyTeamFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.common_fragment_container);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on by hand so the fragment gets request codes started from the activity
        // (the holders' photo pickers, the personal certification page).
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
