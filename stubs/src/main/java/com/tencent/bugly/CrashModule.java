// Stand-in for Tencent Bugly (com.tencent.bugly:crashreport, not served): the crash module's state.
package com.tencent.bugly;

public class CrashModule {
    private static volatile boolean initialized;

    public static boolean hasInitialized() {
        return initialized;
    }

    public static void markInitialized() {
        initialized = true;
    }
}
