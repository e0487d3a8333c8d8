/*
 * Static logging entry point. debug and error go to customLogger when it is set, and otherwise to
 * DefaultLogger, which writes through android.util.Log. ILogger is the contract that both follow.
 */
package com.youzan.content.dispatch.utils;

import android.util.Log;

public class Logger {

    private static DefaultLogger defaultLogger = new DefaultLogger();
    /**
     * When non-null, it takes all output in place of defaultLogger. It is checked on every call.
     */
    private static ILogger customLogger;

    public static void debug(String tag, String message){
        if(customLogger == null){
            defaultLogger.debug(tag, message);
            return;
        }
        customLogger.debug(tag, message);
    }

    public static void error(String tag, String message){
        if(customLogger == null){
            defaultLogger.error(tag, message);
            return;
        }
        customLogger.error(tag, message);
    }

    public interface ILogger{

        void debug(String tag, String message);
        void error(String tag, String message);
    }

    public static class DefaultLogger implements ILogger{

        @Override
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public void error(String tag, String message) {
            Log.e(tag, message);
        }
    }
}
