/*
 * Turns any host (activity, support fragment or platform fragment) into its activity with
 * activityOf, then checks, asks or explains. When every permission is already held, the system
 * dialog is skipped and an all-granted result goes straight to onRequestPermissionsResult. The
 * host's own onRequestPermissionsResult has to pass the system's answer to that method too. There
 * the answer is split into granted and denied lists and handed to PermissionCallbacks and
 * @AfterPermissionGranted methods. The dialog helpers need an activity that is not finishing.
 */
package com.youzan.mobile.zanpermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions for activities and fragments (support or platform): checking, asking,
 * dispatching the answer to {@link PermissionCallbacks} and {@link AfterPermissionGranted}
 * methods, and sending the user to the app's settings for permissions denied for good.
 */
public final class ZanPermissions {

    private ZanPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // A null context counts as lacking the permissions; an empty perms array gives true, since
        // nothing is found missing.
        if (context == null) {
            return false;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String perm) {
        return hasPermissions(context, perm);
    }

    /**
     * Asks for the permissions; when all are already granted, the host hears of it at once.
     */
    public static void requestPermissions(Object host, int requestCode, String... perms) {
        // For a host of any other type this is null; then neither the shortcut nor any request
        // below runs.
        Activity activity = activityOf(host);
        if (activity != null && hasPermissions(activity, perms)) {
            // A new int array is all zeros, and PERMISSION_GRANTED is 0, so this reports every
            // permission as granted.
            int[] granted = new int[perms.length];
            onRequestPermissionsResult(requestCode, perms, granted, host);
            return;
        }
        // A fragment asks through itself, so the answer reaches that fragment's own
        // onRequestPermissionsResult; the support fragment is checked first.
        if (host instanceof android.support.v4.app.Fragment) {
            ((android.support.v4.app.Fragment) host).requestPermissions(perms, requestCode);
        } else if (host instanceof android.app.Fragment) {
            ((android.app.Fragment) host).requestPermissions(perms, requestCode);
        } else if (activity != null) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    /**
     * Explains first, when the system says an explanation is due, then asks.
     */
    public static void requestPermissions(final Object host, String rationale, final int requestCode,
            final String... perms) {
        Activity activity = activityOf(host);
        boolean explain = false;
        if (activity != null) {
            for (String perm : perms) {
                // One permission is enough: with two permissions, of which only one needs an
                // explanation, the dialog is still shown.
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
            }
        }
        // Without an activity, explain stays false, so the plain request runs; a null rationale
        // also skips the dialog.
        if (!explain || rationale == null) {
            requestPermissions(host, requestCode, perms);
            return;
        }
        // Not cancelable, so the dialog ends only through a button, and each button leads to an
        // answer.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(host, requestCode, perms);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel answers as if every permission were denied, so the receivers'
                        // denial path runs without asking the system.
                        onRequestPermissionsResult(requestCode, perms, denied(perms.length), host);
                    }
                })
                .show();
    }

    /**
     * Hands the answer to each receiver that is a {@link PermissionCallbacks}, and when all were
     * granted runs the receiver's {@link AfterPermissionGranted} method for this request code.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no entry in grantResults counts as denied: three permissions with
            // results [0] give one granted and two denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers that are not PermissionCallbacks still get their annotated methods run below.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            // Annotated methods run only when nothing was denied; null receivers are skipped.
            if (denied.isEmpty() && receiver != null) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    /**
     * When one of the denied permissions was denied for good ("don't ask again"), shows a dialog
     * that leads to the app's settings and returns true; else returns false.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(Object host, String rationale,
            int positiveButton, int negativeButton, List<String> deniedPerms,
            RationaleCallbacks callbacks) {
        Activity activity = activityOf(host);
        // An empty list also gives false, since the loop finds nothing.
        if (activity == null || deniedPerms == null) {
            return false;
        }
        for (String perm : deniedPerms) {
            // After a denial, a false answer here means the system will no longer ask for this
            // permission; the first such permission shows the dialog once and ends the check.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                showSettingsDialog(host, rationale, positiveButton, negativeButton, deniedPerms, callbacks);
                return true;
            }
        }
        return false;
    }

    public static boolean showPermissionDeniedDialog(Object host, String rationale,
            int positiveButton, int negativeButton, List<String> deniedPerms,
            RationaleCallbacks callbacks) {
        // Gives the same result as checkDeniedPermissionsNeverAskAgain, with the same dialog.
        return checkDeniedPermissionsNeverAskAgain(host, rationale, positiveButton, negativeButton,
                deniedPerms, callbacks);
    }

    /**
     * A dialog that explains the denial and opens the app's settings page.
     */
    public static void showSettingsDialog(Object host, String rationale, int positiveButton,
            int negativeButton, List<String> deniedPerms, final RationaleCallbacks callbacks) {
        final Activity activity = activityOf(host);
        // A finishing activity gets no dialog, so neither callback is called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URI "package:" plus this app's package name opens this app's details
                        // page in the system settings.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        // Called after the settings page has been started.
                        if (callbacks != null) {
                            callbacks.onRationalePositive();
                        }
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callbacks != null) {
                            callbacks.onRationaleNegative();
                        }
                    }
                })
                .show();
    }

    /**
     * A dialog that explains why the permissions are needed; the callbacks decide what the two
     * buttons do (unlike showSettingsDialog, it opens nothing itself).
     */
    public static void showRationaleDialog(Object host, String rationale, int positiveButton,
            int negativeButton, List<String> deniedPerms, final RationaleCallbacks callbacks) {
        final Activity activity = activityOf(host);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callbacks != null) {
                            callbacks.onRationalePositive();
                        }
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callbacks != null) {
                            callbacks.onRationaleNegative();
                        }
                    }
                })
                .show();
    }

    private static int[] denied(int count) {
        // For example, a count of 2 gives [-1, -1], since PERMISSION_DENIED is -1.
        int[] results = new int[count];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        return results;
    }

    private static Activity activityOf(Object host) {
        if (host instanceof Activity) {
            return (Activity) host;
        }
        if (host instanceof android.support.v4.app.Fragment) {
            // This may be null for a fragment not attached to an activity; callers then treat the
            // host as having no activity.
            return ((android.support.v4.app.Fragment) host).getActivity();
        }
        if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).getActivity();
        }
        return null;
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // Walks up the superclasses to Object, so annotated methods that a parent class declares
        // run as well.
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation == null || annotation.value() != requestCode) {
                    continue;
                }
                // Such a method breaks the rule of no parameters and fails the whole dispatch.
                if (method.getParameterTypes().length > 0) {
                    throw new IllegalStateException("@AfterPermissionGranted method " + method.getName()
                            + " must take no parameters");
                }
                try {
                    // getDeclaredMethods also returns private methods; setAccessible lets those be
                    // invoked.
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // An exception thrown by the annotated method is thrown again, wrapped in a
                    // RuntimeException with its cause.
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
