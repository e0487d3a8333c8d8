/*
 * Appends entries to a file named after the current local day, in a folder taken from ConfigCenter
 * or else from the app's files directory. Each print works out today's file by name. When that
 * file does not exist yet, print first deletes log files past the configured age, then writes the
 * header, then appends the entry with a trailing newline. writeHeader and print are synchronized
 * on the instance, so the exists check, the header and the append of one call are not interleaved
 * with another call. Any failure to find the folder or to write drops only that entry.
 */
package com.youzan.mobile.zanlog.strategy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.youzan.mobile.zanlog.config.ConfigCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends entries to one file per day ("ZanLog-yyyy-MM-dd.csv") in the logger's folder. A new
 * day's file starts with the header line; files older than the kept days are removed when a new
 * day's file is opened.
 */
public class DiskDailyLogStrategy implements DiskLogStrategy {

    private static final String FILE_PREFIX = "ZanLog-";
    private static final String FILE_SUFFIX = ".csv";
    /**
     * One day in milliseconds; multiplied by the configured max days to get the age beyond which
     * files are deleted.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Context context;
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private DiskDailyLogStrategy(Builder builder) {
        this.context = builder.context;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The folder set in the logger's config, else "zanlog/logs" in the app's files folder.
     */
    @Override
    public String getLogDir() {
        String dir = ConfigCenter.getInstance().getLogDir();
        // The fallback is used only when the config gives null or "". With no context as well, the
        // result stays empty, currentFile returns null and nothing is written.
        if (TextUtils.isEmpty(dir) && context != null) {
            dir = new File(new File(context.getFilesDir(), "zanlog"), "logs").getAbsolutePath();
        }
        return dir;
    }

    @Override
    public synchronized void writeHeader() {
        // Appends the header whether or not today's file already has content, so a call on an
        // existing file adds a second header.
        File file = currentFile();
        if (file != null) {
            append(file, header());
        }
    }

    @Override
    public synchronized void print(int priority, String tag, String message, Thread current) {
        File file = currentFile();
        // A null file means no usable folder, so the entry is dropped without error.
        if (file == null || message == null) {
            return;
        }
        // A missing file marks the day's first entry. Cleanup therefore runs once per new file
        // rather than on every entry, and the header always comes before the first row.
        if (!file.exists()) {
            removeOldFiles(file.getParentFile());
            append(file, header());
        }
        // The newline is added only when it is missing, so rows from CsvFormatStrategy, which
        // already end in "\n", are not doubled.
        append(file, message.endsWith("\n") ? message : message + "\n");
    }

    private File currentFile() {
        String dir = getLogDir();
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File folder = new File(dir);
        // Returns null only when the folder is missing and cannot be created; an existing folder
        // is used as is.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        String day;
        synchronized (dayFormat) {
            // The name comes from the local date, so the first entry after midnight starts a new
            // file and triggers the cleanup.
            day = dayFormat.format(new Date());
        }
        return new File(folder, FILE_PREFIX + day + FILE_SUFFIX);
    }

    private void removeOldFiles(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        // A max-days value below 1 is raised to 1. For example, 0 keeps files modified within the
        // last 86,400,000 ms, and 7 keeps files modified within the last 604,800,000 ms.
        long keep = DAY_MILLIS * Math.max(1, ConfigCenter.getInstance().getMaxDays());
        long now = System.currentTimeMillis();
        for (File file : files) {
            // Only regular files with the prefix are considered, so other files in the folder are
            // left alone. Age is measured from the last modification time, not from the date in
            // the name.
            if (file.isFile() && file.getName().startsWith(FILE_PREFIX)
                    && now - file.lastModified() > keep) {
                // The result of delete is ignored; a file that fails to delete is tried again when
                // the next day's file is opened.
                file.delete();
            }
        }
    }

    /** The column names, then the app and the device the entries come from. */
    private String header() {
        StringBuilder builder = new StringBuilder("time,level,thread,tag,message\n");
        // The second header line starts with "# " so it stands apart from the data rows that
        // follow the column names.
        builder.append("# ");
        if (context != null) {
            builder.append(context.getPackageName());
            try {
                // Catching Exception broadly means any failed package lookup still leaves the
                // package name and device details in the header.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                builder.append(' ').append(info.versionName).append(" (").append(info.versionCode).append(')');
            } catch (Exception ignored) {
                // the version stays out of the header
            }
        }
        builder.append(", ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        return builder.toString();
    }

    private static void append(File file, String text) {
        Writer writer = null;
        try {
            // Each call opens the file in append mode and closes it again, so nothing stays open
            // between entries. UTF-8 is set explicitly instead of the platform default.
            writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
            writer.write(text);
            writer.flush();
        } catch (IOException ignored) {
            // a failed write drops this entry only
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static class Builder {
        private Context context;

        private Builder() {
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        /**
         * No context is required, but without one and without a configured folder nothing is
         * written.
         */
        public DiskDailyLogStrategy build() {
            return new DiskDailyLogStrategy(this);
        }
    }
}
