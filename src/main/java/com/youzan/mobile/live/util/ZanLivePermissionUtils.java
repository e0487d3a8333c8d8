/*
 * Requests Android runtime permissions for a "play" or "share" operation and records in the
 * default SharedPreferences which permissions were already asked. requestPermissions builds the
 * list for the operation and splits the ungranted permissions in two. Those never asked are
 * requested through the activity and then marked as asked. Those asked before trigger a dialog
 * that can reset their flags, so the next call asks again. The callback fires only when runtime
 * permissions don't apply or every listed permission is already granted; the activity's permission
 * result is not handled here, so setResponseCallback must come before requestPermissions.
 */
package com.youzan.mobile.live.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class ZanLivePermissionUtils {

    /**
     * The numbers double as the request codes 100 and 101 passed to Activity.requestPermissions,
     * which lets the two operations be told apart in the result.
     */
    public enum OperationType {
        play(100), share(101);

        private final int num;

        private OperationType(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }
    }

    /**
     * Stays null unless setResponseCallback is called, in which case completion is silently
     * skipped.
     */
    private ResponseCallback callback = null;

    /**
     * activity and preferences are assigned by requestPermissions, and the private helpers
     * dereference them, so the helpers only work during or after that call.
     */
    private SharedPreferences preferences = null;

    private Activity activity = null;

    /**
     * Permissions that are neither granted nor asked before, recomputed on each request.
     */
    private ArrayList<String> pendingPermissions = null;

    /**
     * Permissions that were asked before but are still not granted. The dialog's listener reads
     * this list after requestPermissions has returned.
     */
    ArrayList<String> rejectedPermissions = null;

    public ZanLivePermissionUtils() {
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isPermissionGranted(String permission) {
        if (!needsRuntimePermission()) {
            // runtime permission is not needed for sdk 22 or
            // lower.
            return true;
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The key is the permission string itself. A stored false means "already asked"; an absent key
     * or true means "may ask".
     */
    private void markPermissionRequested(String permission) {
        preferences.edit().putBoolean(permission, false).apply();
    }

    /*
     * Returns true if we should ask for this permission.
     */
    private boolean shouldAskPermission(String permission) {
        // Defaults to true, so a permission that has never been seen counts as askable.
        return preferences.getBoolean(permission, true);
    }

    /*
     * Returns a subset of permissions that should be asked.
     */
    private ArrayList<String> filterPermissionsToRequest(ArrayList<String> permissions) {
        ArrayList<String> permissionsToAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission) && shouldAskPermission(permission)) {
                // only ask if we haven't asked previously and if we have
                // not been granted yet.
                permissionsToAsk.add(permission);
            }
        }
        return permissionsToAsk;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(Activity activity, OperationType operationType) {
        this.activity = activity;
        // Below Android 6.0, permissions are granted at install time, so the operation completes
        // at once.
        if (!ZanLivePermissionUtils.needsRuntimePermission()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        ArrayList<String> permissions = new ArrayList<>();
        int requestCode = 0;
        switch (operationType) {
            case play:
                permissions.add(Manifest.permission.CAMERA);
                permissions.add(Manifest.permission.RECORD_AUDIO);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                requestCode = OperationType.play.getNum();
                break;
            case share:
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                requestCode = OperationType.share.getNum();
                break;
        }
        // Must be loaded before the two filters, because shouldAskPermission reads it.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        pendingPermissions = filterPermissionsToRequest(permissions);
        // The two filters split the ungranted permissions by their stored flag. For example, for
        // "share" with storage not granted and its flag false, pending is empty and rejected holds
        // that permission, so the dialog branch runs.
        rejectedPermissions = filterRejectedPermissions(permissions);
        if (pendingPermissions.size() > 0) {
            activity.requestPermissions(pendingPermissions
                    .toArray(new String[pendingPermissions.size()]), requestCode);

            // Flags are written after the request is sent, so a later call where the user still
            // granted nothing goes to the dialog instead of asking the system again.
            for (String permission : pendingPermissions) {
                markPermissionRequested(permission);
            }
        } else if (rejectedPermissions.size() > 0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("提示");
            dialog.setMessage("需要权限被拒绝，是否允许再次提示权限申请？");
            dialog.setPositiveButton("允许", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // Setting each flag back to true makes the next requestPermissions call ask
                    // the system again. The dialog itself neither requests permissions nor calls
                    // the callback.
                    for (String permission : rejectedPermissions) {
                        markPermissionRejected(permission);
                    }
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("取消", null);
            dialog.setCancelable(true);
            dialog.show();
        } else {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }


    private void markPermissionRejected(String permission) {
        preferences.edit().putBoolean(permission, true).apply();
    }

    /*
     * Returns a subset of permissions that rejected by system before.
     */
    private ArrayList<String> filterRejectedPermissions(ArrayList<String> permissions) {
        ArrayList<String> permissionsRejected = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission) && !shouldAskPermission(permission)) {
                // asked previously but still not granted.
                permissionsRejected.add(permission);
            }
        }
        return permissionsRejected;
    }

    /*
     * check if we are on Android 6.0 (M) or newer
     */
    public static boolean needsRuntimePermission() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 onward.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public void setResponseCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public interface ResponseCallback {
        void onComplete();
    }
}
