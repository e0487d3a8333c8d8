/*
 * Flutter activity base that plays a right-in transition when created and a right-out transition
 * when finished.
 */
package com.youzan.mobile.flutter.coupon;

import android.os.Bundle;

public abstract class BackableFlutterActivity extends BaseFlutterActivity {

    public void customerEnterAnim() {
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void customerExitAnim() {
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to be called right after finish() to change the closing
        // animation.
        customerExitAnim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        customerEnterAnim();
        super.onCreate(savedInstanceState);
    }
}
