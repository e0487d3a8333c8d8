/*
 * Logging contract behind the Log facade: level methods take a tag, a format template and its
 * arguments, logSkyEvent also reports an event, and the printer list decides where formatted text
 * goes.
 */
package com.youzan.mobile.zanlog;

import com.youzan.mobile.zanlog.skylog.SkyLogLevel;

import java.util.List;

public interface Logger {

    void info(String tag, String message, Object... args);

    void debug(String tag, String message, Object... args);

    /**
     * In ZanLogger these are format arguments, not a throwable; logThrowable attaches one.
     */
    void error(String tag, String message, Object... t);

    void logObject(String tag, Object object);

    void logThrowable(String tag, Throwable throwable, String template, Object... params);

    void warn(String tag, String message, Object... args);

    void logSkyEvent(String bizCode, SkyLogLevel skyLogLevel, int type, String eventId, String content);

    List<Printer> getPrinters();

    void addPrinter(Printer printer);
}
