/*
 * Gives AppCompat activities a lazily bound toolbar. The first getToolbar call looks up
 * R.id.toolbar and installs it as the support action bar, so the layout holding it must already be
 * set.
 */
package com.youzan.imagepicker;

import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    protected Toolbar getToolbar() {
        // A null lookup result is not cached, so the lookup repeats on the next call.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }
        return toolbar;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(layoutResId);
    }

}
