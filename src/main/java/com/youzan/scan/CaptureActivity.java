/*
 * Hosts the capture fragment, obtains camera permission, and returns the first decoded text to the
 * caller as EXTRA_TEXT with RESULT_OK. onResume starts scanning when permission is held and
 * otherwise asks once. The permission library answers with granted or denied, and a denial marked
 * never-ask-again leads to a dialog that can open the app's settings page. Returning from that
 * page clears the request flag, so the next onResume checks again.
 */
package com.youzan.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.RationaleCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.util.List;

public class CaptureActivity extends AppCompatActivity implements PermissionCallbacks,
        OnDecodedListener {

    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    protected CaptureFragment fragment;

    /**
     * Set while a permission request or settings visit is outstanding, so onResume, which runs
     * again when the system dialog closes, does not ask over and over.
     */
    private boolean permissionRequested;

    /**
     * Subclasses may override getLayoutID and getFragment; the layout must contain a container
     * with id capture_fragment or onCreate throws.
     */
    public int getLayoutID() {
        return R.layout.activity_capture;
    }

    public CaptureFragment getFragment() {
        return new CaptureFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            permissionRequested = false;
        }
    }

    @Override
    public void onBackPressed() {
        // After a decode has stopped the camera, back restarts scanning instead of leaving; only a
        // press during preview closes the activity.
        if (!fragment.isPreviewing()) {
            fragment.startScanning(true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up rather than added a second time; the listener is set in both cases because it is a
        // plain field on the fragment.
        if (savedInstanceState == null) {
            fragment = getFragment();

            if (findViewById(R.id.capture_fragment) == null) {
                throw new RuntimeException("Your content must have a fragment container whose id attribute is R.id.capture_fragment'");
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.capture_fragment, fragment).commit();
        } else {
            fragment = (CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.capture_fragment);
        }
        fragment.setOnDecodedListener(this);
    }

    @Override
    public void onDecoded(String text) {
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_TEXT, text);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        boolean showed = ZanPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permission_denied_notice, getApplicationInfo().loadLabel(getPackageManager())),
                R.string.permission_setting, android.R.string.cancel, perms, new RationaleCallbacks() {
                    @Override
                    public void onRationaleNegative() {
                        finish();
                    }

                    @Override
                    public void onRationalePositive() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                    }
                });
        // When the library reports that no dialog was shown, the denial is final for this screen
        // and the activity closes.
        if (!showed) {
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        fragment.startScanning(true);
        permissionRequested = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw result to the permission library, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ZanPermissions.hasPermissions(this, REQUIRED_PERMISSIONS)) {
            fragment.startScanning(true);
        } else {
            if (!permissionRequested) {
                ZanPermissions.requestPermissions(this, PERMISSION_REQUEST_CODE, REQUIRED_PERMISSIONS);
                permissionRequested = true;
            }
        }
    }
}
