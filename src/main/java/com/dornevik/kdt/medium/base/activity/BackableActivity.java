/*
 * Base screen that slides in from the right when created, slides out to the right when finished,
 * and turns the toolbar's navigation icon into a back button. Its setContentView relies on the
 * base class having found the toolbar in the new layout.
 */
package com.dornevik.kdt.medium.base.activity;

import android.os.Bundle;
import android.view.View;

import com.dornevik.kdt.medium.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

/**
 * 自定义退出动画效果
 */
public abstract class BackableActivity extends BaseActivity {

    public void customerEnterAnim() {
        // Transitions are overridden on every creation and finish, so subclasses get these
        // animations unless they override these two methods.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void customerExitAnim() {
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    protected void onNavigationBack() {
        // An IllegalStateException raised by the back press is printed and swallowed, so the
        // navigation click then does nothing further.
        try {
            onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The override must follow super.finish() to replace the default exit transition.
        customerExitAnim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the enter transition is set before any base setup runs.
        customerEnterAnim();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar field is set by the base setContentView just above, so this must come after
        // the super call.
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                BackableActivity.this.onNavigationBack();
            }
        });
    }
}
