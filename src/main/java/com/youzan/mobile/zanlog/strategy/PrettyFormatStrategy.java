/*
 * Prints each entry to logcat as a bordered block through Log.println, one call per border, thread
 * line or piece of message. The tag is the builder's prefix, joined with "-" to the entry's tag
 * when there is one. The message is split on line breaks, and each line is cut into pieces of at
 * most 4000 characters, each shown behind "│ ".
 */
package com.youzan.mobile.zanlog.strategy;

import android.util.Log;

/**
 * Prints each entry to logcat in a box: the calling thread, then the message, one logcat line per
 * message line (long lines are split to fit logcat's line limit).
 */
public class PrettyFormatStrategy implements LogStrategy {

    /**
     * Longest piece per logcat call; a 9000-character line prints as pieces of 4000, 4000 and
     * 1000.
     */
    private static final int CHUNK_SIZE = 4000;
    private static final String TOP_BORDER = "┌────────────────────────────────────────────────────────";
    private static final String MIDDLE_BORDER = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
    private static final String BOTTOM_BORDER = "└────────────────────────────────────────────────────────";
    private static final String HORIZONTAL_LINE = "│ ";

    private final boolean showThreadInfo;
    private final String tagPrefix;

    private PrettyFormatStrategy(Builder builder) {
        this.showThreadInfo = builder.showThreadInfo;
        this.tagPrefix = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void print(int priority, String tag, String message, Thread current) {
        String fullTag = formatTag(tag);
        logChunk(priority, fullTag, TOP_BORDER);
        // The thread line and its divider appear only when enabled and a thread is given;
        // otherwise the message follows the top border directly.
        if (showThreadInfo && current != null) {
            logChunk(priority, fullTag, HORIZONTAL_LINE + "Thread: " + current.getName());
            logChunk(priority, fullTag, MIDDLE_BORDER);
        }
        String text = message == null ? "" : message;
        // String.split drops trailing empty strings, so trailing line breaks add no rows. An empty
        // message still yields one empty line.
        for (String line : text.split("\n")) {
            // The i == 0 condition lets an empty line run once, which prints a bare "│ " and keeps
            // blank lines visible inside the box.
            for (int i = 0; i < line.length() || i == 0; i += CHUNK_SIZE) {
                logChunk(priority, fullTag, HORIZONTAL_LINE
                        + line.substring(i, Math.min(line.length(), i + CHUNK_SIZE)));
                if (line.length() == 0) {
                    break;
                }
            }
        }
        logChunk(priority, fullTag, BOTTOM_BORDER);
    }

    /**
     * A null or empty tag gives the prefix alone, e.g. "ZanLog"; the tag "net" gives "ZanLog-net".
     */
    private String formatTag(String tag) {
        if (tag == null || tag.length() == 0) {
            return tagPrefix;
        }
        return tagPrefix + "-" + tag;
    }

    private void logChunk(int priority, String tag, String chunk) {
        Log.println(priority, tag, chunk);
    }

    public static class Builder {
        /**
         * By default thread info is shown and the prefix is "ZanLog".
         */
        private boolean showThreadInfo = true;
        private String tag = "ZanLog";

        private Builder() {
        }

        public Builder showThreadInfo(boolean show) {
            this.showThreadInfo = show;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
