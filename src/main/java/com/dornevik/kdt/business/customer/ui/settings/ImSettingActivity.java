/*
 * Hosts the IM settings fragment in a plain container activity, passing it a fixed string argument
 * and whether UserPermissionManage reports the current user as customer service.
 */
package com.dornevik.kdt.business.customer.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.youzan.mobile.zanim.frontend.settings.IMSettingsFragment;

public class ImSettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain fragment_container, which the transaction below targets.
        setContentView(R.layout.activity_im_container);

        // The fragment is added only on first creation; after re-creation the restored one in
        // fragment_container is kept.
        if (savedInstanceState == null)
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container,
                        IMSettingsFragment.newInstance("dkf", UserPermissionManage.getInstance().isCustomerService()))
                .commit();
    }
}
