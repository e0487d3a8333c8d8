/*
 * Displays a diagnosis log received through an intent extra. Menu actions hand that same log to
 * the helpers in Tools for sharing or copying.
 */
package com.youzan.check;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.youzan.check.statusbar.StatusBarFontHelper;
import com.youzan.check.util.Tools;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class CheckResultActivity extends AppCompatActivity {

    /**
     * Extra key under which BeginCheckActivity passes the log to this screen.
     */
    public static final String NETWORK_CHECK_LOG = "network.check.log";
    /**
     * Starts empty, but onCreate overwrites it with getStringExtra, which returns null when the
     * extra is absent.
     */
    private String log = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yz_check_log);

        StatusBarFontHelper.setStatusBarMode(this, R.color.colorPrimary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.diagno_toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // Reads the same "navigation.icon" extra as the other check screens, with the same
            // default.
            toolbar.setNavigationIcon(getIntent().getIntExtra("navigation.icon", R.mipmap.ic_action_back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    CheckResultActivity.this.finish();
                }
            });
        }

        // The log is read and shown whether or not a toolbar exists.
        log = getIntent().getStringExtra(NETWORK_CHECK_LOG);
        ((TextView) findViewById(R.id.network_check_log)).setText(log);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_zan_net_begin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Each handled item returns true to consume the selection; any other item falls through to
        // super.
        if (id == R.id.action_send_wechat) {
            Tools.sendWeChat(this, log);
            return true;
        }

        if (id == R.id.action_send_email) {
            Tools.sendEmail(this, log);
            return true;
        }

        if (id == R.id.action_copy_log) {
            Tools.copyLog(this, log);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
