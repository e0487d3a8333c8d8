/*
 * Web view screen that trades a store map address with its page through a JS bridge. onCreate
 * reads the data JSON and a from-type from the intent and requests fine location permission. When
 * the page calls onGetData, the stored JSON is fired back as a bridge event. When the page calls
 * onPutData with the chosen address, returnMapAddress sends it to team settings or to the store
 * detail screen according to the from-type, then finishes.
 */
package com.dornevik.kdt.business.store.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IBaiduMapStoreAddress;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import java.util.List;

/**
 * 门店地址地图页
 */

public class StoreMapWebviewActivity extends WebViewActivity implements IBaiduMapStoreAddress, PermissionCallbacks {

    public static final String BAIDU_MAP_STORE_ADDRESS = "baidu_map_store_address";
    public static final String WEBVIEW_GET_DATA_JS = "webview_get_data_js";

    /**
     * The from-type extra chooses where returnMapAddress sends the address: 1 for team info, 2 for
     * team store info, and any other value for StoreDetailActivity.
     */
    public static final String STORE_MAP_WEBVIEW_FROM_KEY = "STORE_MAP_WEBVIEW_FROM_KEY";
    public static final int STORE_MAP_WEBVIEW_FROM_TEAM_STORE_INFO = 2;
    public static final int STORE_MAP_WEBVIEW_FROM_TEAM_INFO = 1;
    public static final String STORE_MAP_INFO = "STORE_MAP_INFO";

    //百度地图信息
    private String dataJs = "";

    /**
     * Stays 0 when the extra is missing, which selects the StoreDetailActivity path.
     */
    private int fromType = 0;

    @Override
    public void onGetData() {
        // dataJs is pasted as a raw JavaScript argument, so it must be a valid expression such as
        // the JSON object that StoreManagementListFragment builds.
        webFragmentHolder.loadUrl("javascript:window.YouzanJSBridge.trigger('" + BAIDU_MAP_STORE_ADDRESS + "'," + dataJs + ")");
    }

    @Override
    public void onPutData(String data) {
        returnMapAddress(data, fromType);
    }

    private void returnMapAddress(String address, int fromType) {
        // Type 1 brings the existing team settings screen to the front with both the address and
        // the from-type. Type 2 clears the screens above team settings and passes only the
        // address.
        if (STORE_MAP_WEBVIEW_FROM_TEAM_INFO == fromType) {
            Bundle bundle = new Bundle();
            bundle.putString(STORE_MAP_INFO, address);
            bundle.putInt(STORE_MAP_WEBVIEW_FROM_KEY, fromType);
            ZanURLRouter.from(this)
                    .setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtras(bundle)
                    .url("wsc://team/setting")
                    .navigate();
            finish();
        } else if (STORE_MAP_WEBVIEW_FROM_TEAM_STORE_INFO == fromType) {
            ZanURLRouter.from(this)
                    .setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra(STORE_MAP_INFO, address)
                    .url("wsc://team/setting")
                    .navigate();

            finish();
        } else {
            // SINGLE_TOP plus CLEAR_TOP reuses a StoreDetailActivity already in the task and
            // closes the screens above it.
            Intent intent = new Intent(this, StoreDetailActivity.class);
            intent.putExtra("store_address", address);
            intent.putExtra("is_multi_store", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            dataJs = intent.getStringExtra(WEBVIEW_GET_DATA_JS);
            fromType = intent.getIntExtra(STORE_MAP_WEBVIEW_FROM_KEY, 0);
        }

        requestLocationPermission();
    }

    /**
     * The request code 123 matches the one passed to requestPermissions, so the permission library
     * can run this method again after a grant. Permission is requested only when it is missing.
     */
    @AfterPermissionGranted(123)
    public void requestLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!ZanPermissions.hasPermissions(this, perms)) {
            ZanPermissions.requestPermissions(this, 123, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the permission library, which reports back through
        // onPermissionsGranted or onPermissionsDenied.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Passes the denied permissions to the library with a notice naming the app, plus settings
        // and cancel button labels.
        ZanPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permission_denied_notice, getString(R.string.app_name)),
                R.string.settings, R.string.cancel, list, null);
    }
}
