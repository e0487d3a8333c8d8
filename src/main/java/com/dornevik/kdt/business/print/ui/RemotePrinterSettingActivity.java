package com.dornevik.kdt.business.print.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;

/**
 * Host activity of RemotePrinterSettingFragment; the printer to set up arrives in the intent's
 * extras ("EXTRA_PRINTER_INFO") and is handed on as the fragment's arguments.
 */
public class RemotePrinterSettingActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        setTitle(R.string.printer_setting_title);

        if (savedInstanceState == null) {
            RemotePrinterSettingFragment fragment = new RemotePrinterSettingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
        }
    }
}
