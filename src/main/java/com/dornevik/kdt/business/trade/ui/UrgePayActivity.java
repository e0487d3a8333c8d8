/*
 * Hosts the editor for automatic payment reminders. The intent's enabled flag and minutes go to an
 * UrgePayFragment, and the back key asks that fragment whether there are edits. REQUEST_UPDATE and
 * RESULT_UPDATE, 3 and 4, differ from the auto-cancel editor's 1 and 2, so a host that launches
 * both can tell the results apart.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 自动催付
 */
public class UrgePayActivity extends BackableActivity {
    private UrgePayFragment urgePayFragment;
    public static final int REQUEST_UPDATE = 3;
    public static final int RESULT_UPDATE = 4;

    /**
     * handleUrgePayResult reads these same keys and expects the state as an int.
     */
    public static String URGE_PAY_STATE = "urge_pay_state";
    public static String URGE_PAY_MINUTES = "urge_pay_minutes";

    @Override
    public void onBackPressed() {
        // With edits present, the activity finishes only after the user confirms the discard
        // dialog.
        urgePayFragment.hideKeyboard();
        if (urgePayFragment.isChanged()) {
            DialogUtils.showResCancelDialog(this, R.string.logistics_back_confirm, 
                    R.string.confirm, new DialogUtils.OnClickListener() {
                @Override
                public void onAction() {
                    UrgePayActivity.this.finish();
                }
            }, true);
        } 
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.setting_urge_pay_notification);

        // Without an intent the editor starts disabled with 0 minutes.
        boolean state = false;
        int minute = 0;
        Intent intent = getIntent();
        if (intent != null) {
            state = intent.getBooleanExtra(URGE_PAY_STATE, false);
            minute = intent.getIntExtra(URGE_PAY_MINUTES, 0);
        }
        urgePayFragment = UrgePayFragment.newInstance(state, minute);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, urgePayFragment).commit();


    }
}
