/*
 * Static entry point that builds one NativeLogger from a Config, forwards log lines to it, and
 * asks it for zip backups described by a BackupFileInfo. init must run first: until then write
 * drops data and backup returns -1.
 */
package com.youzan.mobile.zanloggercpp;

import android.content.Context;
import android.os.Looper;

import com.youzan.mobile.zanloggercpp.backup.BackupFileInfo;

public class LogWriter {

    private static NativeLogger logger;
    /**
     * Double-checked lock, so only the first call's Config takes effect and later calls are
     * ignored once the logger exists.
     */
    public static void init(Config config){
        if (logger == null) {
            synchronized (LogWriter.class){
                if (logger == null) {
                    logger = new NativeLogger(config.context);
                    logger.logDir = config.logDir;
                    logger.retentionDays = config.retentionDays;
                    logger.maxFileSize = config.maxFileSize;
                    logger.start2();
                }
            }
        }
    }

    public static void write(String data) {
        if (logger != null) {
            logger.write(data);
        }
    }

    /**
     * @return -1 if the logger is not initialized or not ready
     */
    public static int backup(BackupFileInfo backupFileInfo) {
        // Looper.myLooper() equals the main looper only on the UI thread, so callers must run
        // backup from a worker thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("backup action can not running in Main Thread!!!");
        }
        if (logger != null) {
            return logger.backup(backupFileInfo.toJson().toString());
        }
        return -1;
    }

    public static class Config {
        private Context context;
        private String logDir;
        private int retentionDays = 7;
        private long maxFileSize = 180* 1024 * 1024;

        public Config(Context context) {
            this.context = context;
        }

        public Config logDir(String fileName) {
            this.logDir = fileName;
            return this;
        }

        public Config retentionDays(int days) {
            this.retentionDays = days;
            return this;
        }

        public Config maxFileSizeMb(double maxFileSizeMb) {
            // For example 1.5 gives (long)(1.5 * 1048576) = 1572864 bytes; any fraction of a byte
            // is truncated.
            this.maxFileSize = (long) (maxFileSizeMb * 1024 * 1024);
            return this;
        }
    }
}
