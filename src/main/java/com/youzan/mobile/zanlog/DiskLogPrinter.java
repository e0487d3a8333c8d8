/*
 * Adapts a CSV-format strategy, which writes through a daily disk strategy bound to the
 * application context, to the Printer interface; directory, header and print calls pass straight
 * through.
 */
package com.youzan.mobile.zanlog;

import android.content.Context;

import com.youzan.mobile.zanlog.strategy.CsvFormatStrategy;
import com.youzan.mobile.zanlog.strategy.DiskDailyLogStrategy;
import com.youzan.mobile.zanlog.strategy.DiskLogStrategy;

public class DiskLogPrinter implements DiskLogStrategy, Printer {

    private DiskLogStrategy strategy;

    public DiskLogPrinter(Context context) {
        strategy = CsvFormatStrategy.newBuilder()
                .logStrategy(DiskDailyLogStrategy.newBuilder().context(context.getApplicationContext()).build())
                .build();
    }

    @Override
    public String getLogDir() {
        return strategy.getLogDir();
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        // Android priorities run from VERBOSE 2 to ASSERT 7, so INFO, WARN, ERROR and ASSERT reach
        // disk while DEBUG and VERBOSE are dropped.
        return priority > android.util.Log.DEBUG;
    }

    @Override
    public void writeHeader() {
        strategy.writeHeader();
    }

    @Override
    public void print(int priority, String tag, String message, Thread current) {
        strategy.print(priority, tag, message, current);
    }
}
