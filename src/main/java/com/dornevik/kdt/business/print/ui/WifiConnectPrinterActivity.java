/*
 * Hosts WifiConnectPrinterFragment in the common fragment container under the Wi-Fi connect title
 * and adds a help item to the action bar. The help item opens a cancelable dialog, and its
 * positive button opens the system Wi-Fi settings screen.
 */
package com.dornevik.kdt.business.print.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.widget.ZanDialog;

public class WifiConnectPrinterActivity extends BackableActivity {

    private WifiConnectPrinterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.device_wifi_connect);
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up first and a new one is created only when none is found.
        fragment = (WifiConnectPrinterFragment) getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        if (fragment == null) {
            fragment = new WifiConnectPrinterFragment();
            // replace keeps a single fragment in the container; on recreation the fragment the
            // manager has restored is kept instead.
            getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_text, menu);
        // Returning true is what makes the inflated help menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            ZanDialog.createActionDialog(this)
                    .setTitleRes(R.string.printer_connect_help)
                    .setPositiveTextRes(R.string.open_wifi)
                    .setNegativeTextRes(R.string.cancel)
                    .setPositiveCallback(new ZanDialog.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            // Opens the system Wi-Fi settings screen on top of this activity,
                            // which stays on the back stack underneath.
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    })
                    .setCancelable(true)
                    .build();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
