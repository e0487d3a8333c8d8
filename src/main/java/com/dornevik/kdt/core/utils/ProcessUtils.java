/*
 * Finds the current process's name once and caches it in static fields. It first reads
 * /proc/self/cmdline and, if that gives nothing, looks up this process id among the
 * ActivityManager's running processes. getProcessName is synchronized, so concurrent first calls
 * resolve the name only once.
 */
package com.dornevik.kdt.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class ProcessUtils {

    private static String processName;
    private static boolean processNameResolved;

    /**
     * Get process name.
     *
     * @param context context
     * @return Process name.
     */

    public static synchronized String getProcessName(Context context) {
        if (!processNameResolved) {
            // Set before the lookup, so a failed or empty lookup is never retried and later calls
            // return the same value.
            processNameResolved = true;
            try {
                processName = readProcessCmdline();
            } catch (IOException e) {
                // ignored
            }

            if (TextUtils.isEmpty(processName)) {
                processName = getProcessNameFromActivityManager(context);
            }
        }

        return processName;
    }

    private static String getProcessNameFromActivityManager(Context context) {
        int id = android.os.Process.myPid();
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == id) {
                return processInfo.processName;
            }
        }
        // Empty when no running process has this pid.
        return "";
    }

    /**
     * cmdline holds NUL-separated arguments and the name is the first one; for example, the bytes
     * app:remote followed by NUL give app:remote.
     */
    private static String readProcessCmdline() throws IOException {
        final byte[] buf = new byte[64];
        String processName;

        final FileInputStream inputStream = new FileInputStream("/proc/self/cmdline");
        try {
            final int read = inputStream.read(buf);
            // buf starts zero-filled, so a name shorter than 64 bytes always finds a zero at or
            // before its end. A name of 64 bytes or more has no zero and is cut to the bytes read.
            final int writeIndex = indexOfByte(buf, (byte) 0);

            processName = new String(buf, 0, writeIndex > 0 ? writeIndex : read);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // ignored
            }
        }
        return processName;
    }

    private static int indexOfByte(byte[] array, byte value) {
        for (int i = 0, size = array.length; i < size; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
