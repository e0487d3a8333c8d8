/*
 * Default Logger. Each level method maps to an Android priority and calls logInternal, which drops
 * everything while ConfigCenter's debug flag is off, formats the template and calls dispatch.
 * dispatch records the calling thread and hands the work to ZanLogThreadPool's executor, where the
 * final text is built and offered to each registered printer whose isLoggable accepts it.
 */
package com.youzan.mobile.zanlog;

import android.text.TextUtils;

import com.youzan.mobile.zanlog.config.ConfigCenter;
import com.youzan.mobile.zanlog.report.SkyLogManager;
import com.youzan.mobile.zanlog.skylog.SkyLogLevel;
import com.youzan.mobile.zanlog.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ZanLogger implements Logger {

    /**
     * Copy-on-write so addPrinter during init can run while executor tasks iterate; getPrinters
     * hands out this live list itself.
     */
    private final List<Printer> printers = new CopyOnWriteArrayList<>();

    public ZanLogger() {
    }

    @Override
    public void info(String tag, String message, Object... args) {
        logInternal(android.util.Log.INFO, null, tag, message, args);
    }

    @Override
    public void debug(String tag, String message, Object... args) {
        logInternal(android.util.Log.DEBUG, null, tag, message, args);
    }

    @Override
    public void error(String tag, String message, Object... args) {
        // With a null throwable the ERROR entry is built only from the formatted message.
        logThrowable(tag, null, message, args);
    }

    @Override
    public void addPrinter(Printer printer) {
        printers.add(printer);
    }

    @Override
    public List<Printer> getPrinters() {
        return printers;
    }

    @Override
    public void logObject(String tag, Object object) {
        logInternal(android.util.Log.DEBUG, null, tag, LogUtils.objectToString(object));
    }

    @Override
    public void logThrowable(String tag, Throwable throwable, String message, Object... args) {
        logInternal(android.util.Log.ERROR, throwable, tag, message, args);
    }

    @Override
    public void warn(String tag, String message, Object... args) {
        logInternal(android.util.Log.WARN, null, tag, message, args);
    }

    /**
     * The lock only serializes submission to the executor; building and printing run later inside
     * the task, so output order depends on how the executor runs tasks.
     */
    public synchronized void dispatch(final int priority, final String tag, final String message, final Throwable throwable) {
        // Captured here because inside the task currentThread would be the pool thread; printers
        // receive the thread that logged.
        final Thread current = Thread.currentThread();
        ZanLogThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Message "a" with a throwable gives "a:<trace>"; an empty non-null message
                    // still gets the colon, ":<trace>"; a null message with a throwable gives only
                    // the trace; null with no throwable falls to the placeholder.
                    StringBuilder messageWithThrowable = new StringBuilder(message == null ? "" : message);
                    if (throwable != null) {
                        if (message != null) {
                            messageWithThrowable.append(":").append(LogUtils.getStackTraceString(throwable));
                        } else {
                            messageWithThrowable.append(LogUtils.getStackTraceString(throwable));
                        }
                    }
                    // Checks the built text, so a null message that has a throwable keeps its
                    // stack trace.
                    if (TextUtils.isEmpty(messageWithThrowable)) {
                        messageWithThrowable = new StringBuilder("Empty/NULL log message");
                    }
                    // The list is iterated off-lock; it is copy-on-write, so adding a printer at
                    // the same time does not disturb the iteration.
                    for (Printer printer : printers) {
                        if (printer == null) {
                            continue;
                        }
                        try {
                            // The filter runs per message on the worker thread, so the debuggable
                            // check Log.init installs is evaluated for every entry.
                            if (printer.isLoggable(priority, tag)) {
                                printer.print(priority, tag, messageWithThrowable.toString(), current);
                            }
                        } catch (Throwable t) {
                            // a failing printer must not stop the others
                        }
                    }
                } catch (Throwable t) {
                    // a failing printer must not break logging
                }
            }
        });
    }


    @Override
    public void logSkyEvent(String bizCode, SkyLogLevel skyLogLevel, int type, String eventId, String content) {
        SkyLogManager.getInstance().log(bizCode, skyLogLevel, type, eventId, content);
        // Goes through the static Log facade at INFO, so this line is itself subject to the debug
        // flag and each printer's filter.
        Log.info("skylog_" + eventId, "biz=" + bizCode + ", level=" + skyLogLevel.getLevel() + ",type=" + type + ",detail=" + content);
    }

    /**
     * Formatting happens here on the caller's thread before dispatch; a template whose specifiers
     * don't match its params makes String.format throw to the caller, outside dispatch's try
     * blocks.
     */
    private synchronized void logInternal(int priority, Throwable throwable, String tag, String template, Object... params) {
        if (!ConfigCenter.getInstance().isDebug()) {
            return;
        }
        dispatch(priority, tag, formatMessage(template, params), throwable);
    }

    private String formatMessage(String template, Object... params) {
        // A null template stays null, so dispatch can show just the stack trace or its
        // placeholder.
        if (template == null) {
            return null;
        }
        // Without params the template is returned untouched, so "50% done" logs as written, while
        // the same text with any param would go through String.format.
        if (params == null || params.length == 0) {
            return template;
        }
        return String.format(template, params);
    }

}
