/*
 * Routes log messages by a static flag: while it is on they go to android.util.Log, otherwise to a
 * second logging library, or for reportCrash to the application's reportAnalog. Each logging
 * method drops a null or empty message before choosing a path. A failure in the non-Log path is
 * printed instead of passed to the caller. The flag starts off and changes only through
 * setEnabled.
 */
package com.dornevik.kdt.core.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dornevik.kdt.core.base.BaseApplicationLike;

public class LogUtils {

    /**
     * Off by default, so messages take the second path until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * 打印很繁杂的日志
     */

    public static void debug(String tag, String message) {
        if (isEnabled() && !TextUtils.isEmpty(message)) {
            Log.d(tag, message);
        } else if (!TextUtils.isEmpty(message)) {
            try {
                com.youzan.mobile.zanlog.Log.debug(tag, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打印普通日志
     */

    public static void info(String tag, String message) {
        if (isEnabled() && !TextUtils.isEmpty(message)) {
            Log.i(tag, message);
        } else if (!TextUtils.isEmpty(message)) {
            try {
                com.youzan.mobile.zanlog.Log.info(tag, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打印报错信息
     */

    public static void error(String tag, String message) {
        if (isEnabled() && !TextUtils.isEmpty(message)) {
            Log.e(tag, message);
        } else if (!TextUtils.isEmpty(message)) {
            try {
                com.youzan.mobile.zanlog.Log.error(tag, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When enabled, only the message goes to Log.e and pThrowable is not logged; otherwise both go
     * to logThrowable.
     */
    public static void errorWithThrowable(String tag, Throwable pThrowable, String message) {
        if (isEnabled() && !TextUtils.isEmpty(message)) {
            Log.e(tag, message);
        } else if (!TextUtils.isEmpty(message)) {
            try {
                com.youzan.mobile.zanlog.Log.logThrowable(tag, pThrowable, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打印警告信息
     */
    public static void warn(String tag, String message) {
        if (isEnabled() && !TextUtils.isEmpty(message)) {
            Log.w(tag, message);
        } else if (!TextUtils.isEmpty(message)) {
            try {
                com.youzan.mobile.zanlog.Log.warn(tag, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打印错误信息
     */
    public static void reportCrash(String tag, String msg, Throwable thr) {
        // When enabled, the fixed text crash log: and thr are logged but msg is not. msg must be
        // non-empty for either path, so a crash with an empty msg is not reported at all.
        if (isEnabled() && !TextUtils.isEmpty(msg)) {
            Log.e(tag, "crash log: ", thr);
        } else if (!TextUtils.isEmpty(msg)) {
            try {
                BaseApplicationLike.instance().reportAnalog("err", msg, thr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }
}
