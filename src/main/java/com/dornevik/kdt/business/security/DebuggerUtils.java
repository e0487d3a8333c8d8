/*
 * Ends the app's own process when it detects a debugger or a tracer. startAntiDebug first checks
 * the application's debuggable flag once. It then starts a background thread that every 300 ms
 * checks for a connected Java debugger and for a nonzero TracerPid in this process's /proc status
 * file. Finally it runs the tracer check once on the calling thread. Each detection logs an error
 * and calls System.exit(0).
 */
package com.dornevik.kdt.business.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

public class DebuggerUtils {
    private static final String TAG = "debugger_utils";

    private static void killProcess() {
        System.exit(0);
    }

    private static boolean isBeingTraced() {
        String tracerPid = "TracerPid";
        // Locale.US keeps the pid formatted with ASCII digits whatever the device locale is.
        String selfPath = String.format(Locale.US, "/proc/%d/status", android.os.Process.myPid());
        File file = new File(selfPath);
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(tracerPid)) {
                    String[] strings = line.split(":");
                    // A line such as "TracerPid:\t0" splits into two parts, and any nonzero id
                    // means another process traces this one. A missing line, a read failure or a
                    // parse failure all yield false.
                    if (strings.length == 2 && Integer.parseInt(strings[1].trim()) != 0) {
                        return true;
                    }
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void startAntiDebug(Context context) {
        // A debuggable build exits right away, before the watcher thread is started.
        if (isDebuggable(context)) {
            Log.e(TAG, "已被动态调试");
            killProcess();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop has no exit condition. An interrupt is only printed, and the checks
                // continue until the process ends.
                while (true) {
                    try {
                        Thread.sleep(300);
                        if (Debug.isDebuggerConnected()) {
                            Log.e(TAG, "已被动态调试");
                            killProcess();
                        }
                        if (isBeingTraced()) {
                            Log.e(TAG, "已被其他恶意进程跟踪");
                            killProcess();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "SafeGuardThread").start();
        if (isBeingTraced()) {
            Log.e(TAG, "已被其他恶意进程跟踪");
            killProcess();
        }
    }

    public static boolean isDebuggable(Context context) {
        try {
            // Any exception while reading the flags counts as not debuggable.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception ignored) {
            return false;
        }
    }

}
