package com.dornevik.kdt.core.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.youzan.mobile.modular.ModularManage;

/**
 * Root of the app's activities: reports each screen's creation and destruction to the module
 * manager, so the module that registered the screen is started while it has live screens and
 * stopped when its last one closes.
 */
public abstract class WscBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModularManage.getInstance().onActivityCreate(this);
    }

    @Override
    protected void onDestroy() {
        ModularManage.getInstance().onActivityDestroy(this);
        super.onDestroy();
    }
}
