/*
 * Hosts the editor for auto-cancelling unpaid orders. The launching intent supplies the current
 * enabled flag and minutes, which go into an UnpaidTradesAutoCancelFragment, and the back key
 * defers to that fragment. After a successful save the fragment sets RESULT_UPDATE on this
 * activity and finishes it.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * 未付款交易关闭
 */
public class UnpaidTradesAutoCancelActivity extends BackableActivity {

    public static final int REQUEST_UPDATE = 1;
    public static final int RESULT_UPDATE = 2;

    /**
     * The same keys carry a boolean state in the request intent and an int state in the result
     * intent.
     */
    public static String AUTO_CANCEL_STATE = "auto_cancel_state";
    public static String AUTO_CANCEL_MINUTES = "auto_cancel_minutes";

    private UnpaidTradesAutoCancelFragment cancelFragment;

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first; if hasChanges reports edits, the activity finishes only
        // after the user confirms the discard dialog.
        cancelFragment.hideKeyboard();
        if (cancelFragment.hasChanges()) {
            DialogUtils.showResCancelDialog(this, R.string.logistics_back_confirm, 
                    R.string.confirm, new DialogUtils.OnClickListener() {
                @Override
                public void onAction() {
                    UnpaidTradesAutoCancelActivity.this.finish();
                }
            }, true);
        } 
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.setting_not_paid_trades_cancle_auto);


        // Without an intent the editor starts disabled with 0 minutes.
        boolean state = false;
        int minutes = 0;
        Intent intent = getIntent();
        if (intent != null) {
            state = intent.getBooleanExtra(AUTO_CANCEL_STATE, false);
            minutes = intent.getIntExtra(AUTO_CANCEL_MINUTES, 0);
        }

        cancelFragment = UnpaidTradesAutoCancelFragment.newInstance(state, minutes);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, cancelFragment).commit();


    }
}
