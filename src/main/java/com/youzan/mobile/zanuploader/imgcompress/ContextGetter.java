package com.youzan.mobile.zanuploader.imgcompress;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * The application context of the running process, for code that is given none.
 */
public final class ContextGetter {

    private static Context context;

    private ContextGetter() {
    }

    /**
     * Asks the process's ActivityThread for its Application; null when there is none yet.
     */
    public static synchronized Context getContext() {
        if (context == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method currentApplication = activityThread.getMethod("currentApplication");
                Object application = currentApplication.invoke(null);
                if (application instanceof Context) {
                    context = ((Context) application).getApplicationContext();
                    if (context == null) {
                        context = (Context) application;
                    }
                }
            } catch (Exception ignored) {
                return null;
            }
        }
        return context;
    }
}
