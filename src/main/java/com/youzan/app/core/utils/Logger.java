/*
 * Routes debug and error logging to a pluggable ILogger. When none is set, it falls back to a
 * DefaultLogger that writes through android.util.Log.
 */
package com.youzan.app.core.utils;

import android.util.Log;

/**
 * 日志全局通道，默认使用Android api打印日志
 *
 */

public class Logger {

    /**
     * 默认Logger
     */
    private static DefaultLogger defaultLogger = new DefaultLogger();
    /**
     * 实现Logger接口的对象
     */
    private static ILogger logger;

    public static void debug(String tag, String msg) {
        if (logger == null) {
            defaultLogger.debug(tag, msg);
        } else {
            logger.debug(tag, msg);
        }
    }

    /**
     * Only the default path keeps the Throwable. The ILogger contract takes tag and message alone,
     * so a custom logger gets no stack trace.
     */
    public static void error(String tag, String msg, Throwable error) {
        if (logger == null) {
            defaultLogger.errorWithCause(tag, msg, error);
        } else {
            logger.error(tag, msg);
        }
    }

    /**
     * 日志打印接口
     */
    public interface ILogger {

        void debug(String tag, String msg);

        void error(String tag, String msg);

    }

    public static class DefaultLogger implements ILogger {

        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        /**
         * This goes beyond the ILogger contract: it logs at error level together with the
         * throwable's stack trace.
         */
        public void errorWithCause(String tag, String msg, Throwable error) {
            Log.e(tag, msg, error);
        }
    }
}
