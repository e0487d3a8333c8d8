package com.youzan.mobile.biz.wsc.ui.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.youzan.mobile.biz.R;

/**
 * Base of the goods module's activities: every layout set gets a toolbar as its action bar. A
 * layout that holds a toolbar with the id item_sdk_toolbar uses it; any other layout is put under
 * a new toolbar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar mActionBarToolbar;

    @Override
    public void setContentView(int layoutResID) {
        View content = LayoutInflater.from(this).inflate(layoutResID, null, false);
        Toolbar toolbar = content.findViewById(R.id.item_sdk_toolbar);
        if (toolbar == null) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            toolbar = new Toolbar(this);
            toolbar.setId(R.id.item_sdk_toolbar);
            root.addView(toolbar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(content, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            content = root;
        }
        super.setContentView(content);
        mActionBarToolbar = toolbar;
        setSupportActionBar(toolbar);
    }

    /** The toolbar set as the action bar by the last setContentView; null before it. */
    public Toolbar getMActionBarToolbar() {
        return mActionBarToolbar;
    }
}
