/*
 * Web container screen that sets a white status bar before creation, supplies a web view client
 * built with this activity, and forwards permission results to an optional callbacks object.
 * Results are dropped while callbacks is null, so whoever needs them must assign the public field
 * before permissions are requested.
 */
package com.dornevik.kdt.medium.base.activity;

import android.os.Bundle;

import com.dornevik.kdt.medium.R;
import com.youzan.hybridweb.container.HybridWebBaseActivity;
import com.youzan.hybridweb.handler.HybridWebViewClient;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zui.statusbar.StatusBarDarkFontHelper;

import java.util.List;

public class BaseHybridActivity extends HybridWebBaseActivity implements PermissionCallbacks {

    public PermissionCallbacks callbacks;

    @Override
    protected HybridWebViewClient createViewClient() {
        // Passes this activity for both constructor arguments, as it is also the permission
        // callback target.
        return new HybridWebViewClient(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar color is set before the container's own onCreate runs.
        StatusBarDarkFontHelper.setStatusBar(this, R.color.white);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (callbacks != null) {
            callbacks.onPermissionsGranted(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (callbacks != null) {
            callbacks.onPermissionsDenied(requestCode, perms);
        }
    }
}
