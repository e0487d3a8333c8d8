/*
 * Formats each log entry as one comma-separated row and passes the row on to a wrapped
 * DiskLogStrategy. The folder and header requests go to that wrapped strategy unchanged. print
 * stamps the current time, then adds the level name, thread name, tag and message, each cleaned so
 * that no comma or line break splits the row. The Builder must be given the wrapped strategy
 * before build is called.
 */
package com.youzan.mobile.zanlog.strategy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns each entry into one CSV line (time, level, thread, tag, message) and hands it to a disk
 * strategy. Commas and new lines in the message are replaced so that every entry stays one row.
 */
public class CsvFormatStrategy implements DiskLogStrategy {

    private static final String SEPARATOR = ",";
    /**
     * Line breaks are swapped for this marker so a multi-line message stays on one row, e.g.
     * "a\nb" becomes "a <br> b".
     */
    private static final String NEW_LINE_REPLACEMENT = " <br> ";

    /**
     * Receives every finished row, along with the folder and header calls.
     */
    private final DiskLogStrategy logStrategy;
    private final SimpleDateFormat dateFormat;

    private CsvFormatStrategy(Builder builder) {
        this.logStrategy = builder.logStrategy;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String getLogDir() {
        return logStrategy.getLogDir();
    }

    @Override
    public void writeHeader() {
        logStrategy.writeHeader();
    }

    @Override
    public void print(int priority, String tag, String message, Thread current) {
        StringBuilder builder = new StringBuilder();
        // SimpleDateFormat keeps mutable state, so concurrent print calls take turns formatting on
        // this one instance.
        synchronized (dateFormat) {
            builder.append(dateFormat.format(new Date()));
        }
        builder.append(SEPARATOR).append(levelName(priority));
        // A null thread gives an empty column, so the row still has five columns.
        builder.append(SEPARATOR).append(clean(current == null ? "" : current.getName()));
        builder.append(SEPARATOR).append(clean(tag));
        builder.append(SEPARATOR).append(clean(message));
        builder.append('\n');
        // The delegate gets the whole formatted row as its message; the tag and thread are passed
        // again even though they are already inside the row.
        logStrategy.print(priority, tag, builder.toString(), current);
    }

    /**
     * "\r\n" is replaced before "\n"; in the other order "\r\n" would leave a stray "\r" before
     * the marker. Commas become semicolons, e.g. "a,b" becomes "a;b", and null becomes "".
     */
    private static String clean(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\r\n", NEW_LINE_REPLACEMENT)
                .replace("\n", NEW_LINE_REPLACEMENT)
                .replace(SEPARATOR, ";");
    }

    /**
     * Maps the android.util.Log priority constants to names; any other value, e.g. 0, gives
     * "UNKNOWN".
     */
    private static String levelName(int priority) {
        switch (priority) {
            case android.util.Log.VERBOSE:
                return "VERBOSE";
            case android.util.Log.DEBUG:
                return "DEBUG";
            case android.util.Log.INFO:
                return "INFO";
            case android.util.Log.WARN:
                return "WARN";
            case android.util.Log.ERROR:
                return "ERROR";
            case android.util.Log.ASSERT:
                return "ASSERT";
            default:
                return "UNKNOWN";
        }
    }

    public static class Builder {
        private DiskLogStrategy logStrategy;

        private Builder() {
        }

        public Builder logStrategy(DiskLogStrategy logStrategy) {
            this.logStrategy = logStrategy;
            return this;
        }

        /**
         * Fails at build time when no delegate was set, so print never meets a null delegate.
         */
        public CsvFormatStrategy build() {
            if (logStrategy == null) {
                throw new IllegalStateException("logStrategy is null");
            }
            return new CsvFormatStrategy(this);
        }
    }
}
