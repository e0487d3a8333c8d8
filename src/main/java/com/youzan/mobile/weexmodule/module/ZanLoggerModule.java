/*
 * Gives Weex pages four log levels, all handled by one private routine. Each message is written
 * with Log under a tag built from this module's class name and the page URI, and is also echoed to
 * Logger and WXLogUtils when ZDevTool reports debug enabled. The callback, if given, gets an error
 * for an empty message and success with true otherwise.
 */
package com.youzan.mobile.weexmodule.module;

import android.text.TextUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;
import com.youzan.mobile.weexmodule.entity.PlainResults;
import com.youzan.mobile.weexmodule.util.Logger;
import com.youzan.mobile.zanlog.Log;
import com.youzan.weex.ZDevTool;
import com.youzan.weex.extend.module.ZWXModule;

/***
 * Logger
 */

public class ZanLoggerModule extends ZWXModule {

    /**
     * These codes only pick a branch in log; any other value logs nothing but still reports
     * success.
     */
    private static final int LOG_E = 1;
    private static final int LOG_D = 2;
    private static final int LOG_I = 3;
    private static final int LOG_W = 4;

    private void log(int level, String message, JSCallback callback) {
        // An empty message sends an error and nothing is logged.
        if (TextUtils.isEmpty(message)) {
            if (callback != null) {
                callback.invoke(PlainResults.errorWithMessage("参数不能为空"));
            }
            return;
        }
        // Tag example: for page URI "u" the tag is "ZanLoggerModule_u", which ties each entry to
        // the calling page.
        String tag = String.format("%s_%s", ZanLoggerModule.class.getSimpleName(), getUri());
        switch (level) {
            case LOG_E:
                // The echo to Logger and WXLogUtils happens only with debug enabled; the Log call
                // after this check runs in every case.
                if (ZDevTool.isDebugEnabled()) {
                    Logger.error(tag, message);
                    WXLogUtils.e(message);
                }
                Log.error(tag, message);
                break;
            case LOG_D:
                if (ZDevTool.isDebugEnabled()) {
                    Logger.debug(tag, message);
                    WXLogUtils.d(message);
                }
                Log.debug(tag, message);
                break;
            case LOG_I:
                if (ZDevTool.isDebugEnabled()) {
                    Logger.info(tag, message);
                    WXLogUtils.i(message);
                }
                Log.info(tag, message);
                break;
            case LOG_W:
                if (ZDevTool.isDebugEnabled()) {
                    Logger.warn(tag, message);
                    WXLogUtils.w(message);
                }
                Log.warn(tag, message);
                break;
            default:
                break;
        }
        if (callback != null) {
            // The success payload is plain true data.
            callback.invoke(PlainResults.successWithData(true));

        }
    }

    @JSMethod
    public void d(String message, JSCallback callback) {
        log(LOG_D, message, callback);
    }

    @JSMethod
    public void e(String message, JSCallback callback) {
        log(LOG_E, message, callback);
    }

    @JSMethod
    public void i(String message, JSCallback callback) {
        log(LOG_I, message, callback);
    }

    @JSMethod
    public void w(String message, JSCallback callback) {
        log(LOG_W, message, callback);
    }
}
