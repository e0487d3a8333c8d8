/*
 * Splash screen built on ZanSplashFragment that also handles runtime permission results.
 * newInstance stores the config in the arguments, sets the next action, and prepares the splash.
 * Once the view exists, it uploads the push token and asks InitService to start. When permissions
 * are denied, the code either finishes the activity or continues through onPermissionReady,
 * depending on which permissions were refused. onPermissionReady tags analytics with the admin id
 * and then calls proceed().
 */
package com.dornevik.kdt.business.main.ui;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.dornevik.kdt.R;
import com.dornevik.kdt.business.main.InitService;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.splash.model.ZanSplashConfig;
import com.youzan.mobile.splash.ui.ZanSplashFragment;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.RationaleCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SplashFragment extends ZanSplashFragment implements PermissionCallbacks {

    /**
     * Tagged for request code 1, and also called directly when no critical permission was denied.
     */
    @AfterPermissionGranted(1)
    private void onPermissionReady() {
        // The analytics user id is set only for a logged-in account with a positive admin id, sent
        // as its decimal string. proceed() runs either way.
        if (AccountsManager.isLogin2() && AccountsManager.getAdminId() > 0) {
            ZanAnalytics.getInstance().setUserId(getActivity(), AccountsManager.getAdminId() + "");
        }
        proceed();
    }

    public static SplashFragment newInstance(Application app, ZanSplashConfig config, Function0<Unit> next) {
        SplashFragment ins = new SplashFragment();
        Bundle args = new Bundle();
        // The config goes into the arguments as Serializable so it can be read back after the
        // fragment is recreated.
        args.putSerializable("config", config);
        ins.setArguments(args);
        ins.setNextAction(next);
        ZanSplashFragment.Companion.prepare(app, config);
        return ins;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Both rationale callbacks finish the host activity. The block below runs only when this
        // check returns false.
        if (!ZanPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permission_denied_notice, getString(R.string.app_name)), R.string.goto_setting, R.string.wsc_customer_cancel, perms, new RationaleCallbacks() {
            @Override
            public void onRationalePositive() {
                getActivity().finish();
            }

            @Override
            public void onRationaleNegative() {
                getActivity().finish();
            }
        })) {
            // Logs the denied permissions as a JSON array.
            Log.e("permissions-denied", new Gson().toJson(perms));

            // Denying any of phone state, camera, read storage or write storage ends the splash:
            // the dialog's only button finishes the activity. Denying only other permissions, such
            // as location, continues as if ready.
            if (perms.contains(Manifest.permission.READ_PHONE_STATE)
                    || perms.contains(Manifest.permission.CAMERA)
                    || perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogUtils.showSingleButtonDialog(getContext(),
                        "",
                        getString(R.string.permission_flashscreen_finish_message, getString(R.string.app_name)),
                        getString(R.string.confirm),
                        new DialogUtils.OnClickListener() {
                            @Override
                            public void onAction() {
                                getActivity().finish();
                            }
                        },
                        false);

            } else {
                onPermissionReady();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Hands the raw result to ZanPermissions, which reports back through this fragment's
        // PermissionCallbacks.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uploads the push token each time the splash view is created, before the app-list service
        // is considered.
        BaseApplicationLike.instance().uploadPushToken();

        // Starts the app-list service only if its remote flag is on.
        InitService.start(getContext());
    }
}
