// Stand-in for Tinker (com.tencent.tinker:tinker-android-lib, not served): Tinker's log, to logcat unless the
// app installs its own TinkerLogImp.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {

    public interface TinkerLogImp {
        void i(String tag, String msg, Object... obj);

        void w(String tag, String msg, Object... obj);

        void d(String tag, String msg, Object... obj);

        void e(String tag, String msg, Object... obj);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... obj);
    }

    private static String format(String msg, Object... obj) {
        return obj == null || obj.length == 0 || msg == null ? msg : String.format(msg, obj);
    }

    private static final TinkerLogImp DEFAULT = new TinkerLogImp() {
        @Override
        public void i(String tag, String msg, Object... obj) {
            Log.i(tag, String.valueOf(format(msg, obj)));
        }

        @Override
        public void w(String tag, String msg, Object... obj) {
            Log.w(tag, String.valueOf(format(msg, obj)));
        }

        @Override
        public void d(String tag, String msg, Object... obj) {
            Log.d(tag, String.valueOf(format(msg, obj)));
        }

        @Override
        public void e(String tag, String msg, Object... obj) {
            Log.e(tag, String.valueOf(format(msg, obj)));
        }

        @Override
        public void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
            Log.e(tag, String.valueOf(format(format, obj)), tr);
        }
    };

    private static TinkerLogImp impl = DEFAULT;

    public static void setTinkerLogImp(TinkerLogImp imp) {
        impl = imp == null ? DEFAULT : imp;
    }

    public static TinkerLogImp getImpl() {
        return impl;
    }

    /**
     * Verbose messages go through d and are logged at debug level. Tinker's TinkerLogImp has its
     * own verbose method, which this TinkerLogImp lacks.
     */
    public static void v(String tag, String msg, Object... obj) {
        impl.d(tag, msg, obj);
    }

    public static void d(String tag, String msg, Object... obj) {
        impl.d(tag, msg, obj);
    }

    public static void i(String tag, String msg, Object... obj) {
        impl.i(tag, msg, obj);
    }

    public static void w(String tag, String msg, Object... obj) {
        impl.w(tag, msg, obj);
    }

    public static void e(String tag, String msg, Object... obj) {
        impl.e(tag, msg, obj);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        impl.printErrStackTrace(tag, tr, format, obj);
    }
}
