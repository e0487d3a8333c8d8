/*
 * Prints each message through a pretty-format strategy built once per instance; isLoggable accepts
 * everything, so any filtering comes from subclasses like the one Log.init creates.
 */
package com.youzan.mobile.zanlog;

import com.youzan.mobile.zanlog.strategy.LogStrategy;
import com.youzan.mobile.zanlog.strategy.PrettyFormatStrategy;

public class AndroidLogPrinter implements Printer {

    private final LogStrategy strategy = PrettyFormatStrategy.newBuilder().build();

    @Override
    public void print(int priority, String tag, String message, Thread current) {
        strategy.print(priority, tag, message, current);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }
}
