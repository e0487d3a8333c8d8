/*
 * Hosts ReturnAddressFragment and passes it the args_is_send_goods flag, which is false when
 * absent. It also guards toolbar back navigation: if the fragment's canLeave says yes, navigation
 * goes ahead; otherwise a confirm dialog appears and only its confirm action leaves.
 */
package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;

import com.dornevik.kdt.R;
import com.dornevik.kdt.medium.base.activity.BaseToolbarActivity;
import com.dornevik.kdt.medium.utils.DialogUtil;

public class ReturnAddressActivity extends BaseToolbarActivity {
    private ReturnAddressFragment returnAddressFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.return_title);
        returnAddressFragment = ReturnAddressFragment.newInstance(getIntent().getBooleanExtra("args_is_send_goods", false));
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, returnAddressFragment).commit();
    }

    @Override
    protected void onNavigationBack() {
        if (returnAddressFragment.canLeave()) {
            super.onNavigationBack();
        } else {
            // ask before discarding unsaved edits
            DialogUtil.showCallbackDialog(this, getString(R.string.confirm_edit_value), getString(R.string.confirm), getString(R.string.cancel), new DialogUtil.ActionCallback() {
                @Override
                public void invoke() {
                    // The qualified super call reaches the base navigation from inside the
                    // anonymous callback, skipping this override and so its canLeave check, which
                    // would otherwise reopen the dialog.
                    ReturnAddressActivity.super.onNavigationBack();
                }
            }, new DialogUtil.ActionCallback() {
                // Cancel does nothing, so the screen stays open with the edits intact.
                @Override
                public void invoke() {

                }
            }, true);
        }
    }
}
