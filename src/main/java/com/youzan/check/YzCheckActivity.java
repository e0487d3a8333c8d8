/*
 * Entry screen for the network check. onCreate tests connectivity once and shows either the check
 * fragment or the disconnected fragment, with a matching title. networkCheck opens
 * BeginCheckActivity, passes along the navigation icon, and closes this screen.
 */
package com.youzan.check;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.youzan.check.LDNetDiagnoUtils.LDNetUtil;
import com.youzan.check.statusbar.StatusBarFontHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class YzCheckActivity extends AppCompatActivity {

    /**
     * Extra key; BeginCheckActivity and CheckResultActivity read the same literal, so the chosen
     * icon carries through all three screens.
     */
    public static final String NAVIGATION_ICON = "navigation.icon";
    private int mNavIconRes;

    /**
     * Calling finish() after startActivity means pressing back on the diagnosis screen does not
     * return to this one.
     */
    public void networkCheck(View view) {
        Intent intent = new Intent(this, BeginCheckActivity.class);
        intent.putExtra(NAVIGATION_ICON, mNavIconRes);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check);

        StatusBarFontHelper.setStatusBarMode(this, R.color.colorPrimary);

        // Read before the toolbar check so networkCheck can forward the icon even when the layout
        // has no toolbar.
        mNavIconRes = getIntent().getIntExtra(NAVIGATION_ICON, R.mipmap.ic_action_back);
        Toolbar toolbar = (Toolbar) findViewById(R.id.diagno_toolbar);

        // The fragment and title are chosen only when the toolbar exists; otherwise the container
        // stays empty.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(mNavIconRes);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    YzCheckActivity.this.finish();
                }
            });

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            // Connectivity is checked only here in onCreate; the fragment does not change if the
            // connection changes later.
            if (LDNetUtil.isNetworkConnected(getApplicationContext())) {
                fragmentTransaction.replace(R.id.layout_yz_check, new NetworkCheckFragment())
                    .commit();
                setTitle(R.string.network_check);
            } else {
                fragmentTransaction.replace(R.id.layout_yz_check, new NetworkDisconnectFragment())
                    .commit();
                setTitle(R.string.network_unavailable);
            }
        }
    }
}
