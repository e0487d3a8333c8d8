// Stand-in for the Sina Weibo SDK (not served; a sharing service): whether the Weibo client is installed.
package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import com.sina.weibo.sdk.constant.WBConstants;

public class WbUtils {
    public static boolean isWeiboInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WBConstants.WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
