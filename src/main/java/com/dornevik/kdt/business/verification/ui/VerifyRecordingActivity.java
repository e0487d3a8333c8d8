package com.dornevik.kdt.business.verification.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Benefit verification records (the record menu of the customer verification screens): hosts
 * FragmentCusBenefit for one customer, or for every customer when no user id is given.
 */
public class VerifyRecordingActivity extends BackableActivity {

    private static final String EXTRA_USER_ID = "userId";

    public static void go(Context context, String userId) {
        Intent intent = new Intent(context, VerifyRecordingActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.verify_history_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_fragment_container,
                            FragmentCusBenefit.newInstance(getIntent().getStringExtra(EXTRA_USER_ID)))
                    .commit();
        }
    }
}
