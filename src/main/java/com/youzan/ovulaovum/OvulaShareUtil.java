package com.youzan.ovulaovum;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.youzan.ovulaovum.model.ShareInfo;

import java.io.File;

/**
 * Checks made before a share: is the platform app there, is there a network, is the image a URL
 * or a file.
 */
public final class OvulaShareUtil {

    private OvulaShareUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A path (or file:// URI) of a file that exists on this device. */
    public static boolean isLocalFile(String path) {
        if (isEmpty(path) || isNetworkUrl(path)) {
            return false;
        }
        String filePath = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
        return filePath != null && new File(filePath).isFile();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A share that needs the network stops here when there is none: its network callback is told.
     */
    static boolean shouldInterceptShare(ShareInfo info) {
        if (isNetworkAvailable(info.getActivity())) {
            return false;
        }
        if (info.getNetworkFailedCallback() != null) {
            info.getNetworkFailedCallback().onNetworkFailed();
        }
        return true;
    }

    static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
