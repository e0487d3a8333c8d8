/*
 * Opens a titled screen that shows a SaveQrcodeFragment, built from the QR entity carried in the
 * launching intent, in the shared container layout.
 */
package com.dornevik.kdt.business.cashier.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.cashier.R;
import com.dornevik.kdt.business.cashier.entity.QrCodeNewEntity;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.utils.IntentUtils;

/**
 * desc:保存二维码页面
 */

public class SaveQrcodeActivity extends BackableActivity {
    private SaveQrcodeFragment saveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.save_qrcode_title);
        QrCodeNewEntity enity = IntentUtils.getSerializableArgument(getIntent(), QrCodeNewEntity.class);
        saveFragment = SaveQrcodeFragment.newInstance(enity);
        // Uses replace, so when onCreate runs again on recreation the container holds only the
        // newly built fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,
                saveFragment).commit();
    }
}
