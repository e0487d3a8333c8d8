/*
 * Holds static developer settings and switches Weex log output between the log viewer and nothing,
 * based on a debug flag. The flag comes either from the app's debuggable flag through
 * initDebugMode or from an explicit setDebugEnabled call, and both paths install the same watcher.
 * ZWeexLog and the activity lifecycle callbacks read isDebugEnabled on every call, so a change
 * takes effect at once.
 */
package com.youzan.weex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.taobao.weex.utils.WXLogUtils;
import com.youzan.weex.debug.JsMockProvider;
import com.youzan.weex.logviewer.LogViewerManager;

/**
 * 开发者工具
 */
public class ZDevTool {

    public static String jsBundleHost = "";
    public static String debugPort = "8081";
    public static JsMockProvider jsMockProvider;
    private static LogViewerManager logViewerManager;
    private static boolean debugEnabled;

    /**
     * Turning debug on reuses one LogViewerManager singleton as the log watcher; turning it off
     * clears both the log watcher and the JS log watcher.
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        ZDevTool.debugEnabled = debugEnabled;
        if (ZDevTool.debugEnabled) {
            if (logViewerManager == null) {
                logViewerManager = LogViewerManager.getInstance();
            }
            WXLogUtils.setLogWatcher(logViewerManager);
        } else {
            WXLogUtils.setJsLogWatcher(null);
            WXLogUtils.setLogWatcher(null);
        }
    }

    // 根据应用是否可调试决定调试模式
    static void initDebugMode(Context context) {
        // Example: a debuggable build has FLAG_DEBUGGABLE set in its flags, so the masked value is
        // nonzero and debug turns on.
        debugEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debugEnabled) {
            if (logViewerManager == null) {
                logViewerManager = LogViewerManager.getInstance();
            }
            WXLogUtils.setLogWatcher(logViewerManager);
        } else {
            WXLogUtils.setJsLogWatcher(null);
            WXLogUtils.setLogWatcher(null);
        }
    }

    /**
     * 将 render 绑定到日志查看器
     *
     * @param activity Activity 实例
     * @param render ZWeexRender 实例
     */
    public static void bindRender(Activity activity, ZWeexRender render) {
        LogViewerManager.getInstance().attach(activity, render);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 关闭日志查看器
     *
     * @param activity 当前 Activity 实例
     */
    public static void closeLogViewer(Activity activity) {
        LogViewerManager.getInstance().release();
    }

    /**
     * 打开日志查看器
     *
     * @param activity 当前 Activity 实例
     */
    public static void openLogViewer(Activity activity) {
        LogViewerManager.getInstance().collapseFloatLayout();
    }

}
