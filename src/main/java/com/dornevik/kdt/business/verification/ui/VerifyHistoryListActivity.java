package com.dornevik.kdt.business.verification.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Verification records (opened from the scan screen's record menu): hosts VerifyListFragment, one
 * tab per kind of code.
 */
public class VerifyHistoryListActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.verify_history_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container, VerifyListFragment.newInstance())
                    .commit();
        }
    }
}
