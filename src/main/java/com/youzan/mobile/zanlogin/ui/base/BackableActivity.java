/*
 * Adds slide transitions to BaseActivity: the enter animation is applied on creation and the exit
 * animation right after finish, both through overridePendingTransition.
 */
package com.youzan.mobile.zanlogin.ui.base;

import android.os.Bundle;

import com.youzan.mobile.zanlogin.R;

/**
 * 有动画的 BaseActivity
 */
public abstract class BackableActivity extends BaseActivity {

    public void customerEnterAnim() {
        this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void customerExitAnim() {
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() for this transition to replace the default exit one.
        customerExitAnim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        customerEnterAnim();
        super.onCreate(savedInstanceState);
    }
}
