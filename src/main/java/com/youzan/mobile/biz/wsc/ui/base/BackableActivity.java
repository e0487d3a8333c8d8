/*
 * Gives screens a slide-in transition on open, a slide-out on finish, and a toolbar back arrow.
 * setContentView installs the arrow and a click handler that goes back through onBackPressed.
 */
package com.youzan.mobile.biz.wsc.ui.base;

import android.os.Bundle;
import android.view.View;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public abstract class BackableActivity extends BaseActivity {

    public void customerEnterAnim(){
        overridePendingTransition(R.anim.item_sdk_right_in, R.anim.item_sdk_left_out);
    }

    public void customerExitAnim(){
        overridePendingTransition(R.anim.item_sdk_left_in, R.anim.item_sdk_right_out);
    }

    protected void goBack() {
        try {
            // An IllegalStateException from onBackPressed is logged instead of propagating out of
            // the click handler.
            onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish so the exit transition replaces the default one.
        customerExitAnim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the entry transition applies as the activity opens.
        customerEnterAnim();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super.setContentView so the toolbar is looked up once the layout is set.
        getMActionBarToolbar().setNavigationIcon(R.drawable.item_sdk_ic_phone_back_arrow_black);
        getMActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                goBack();
            }
        });
    }
}
