/*
 * Static entry point for the library: init builds the disk and logcat printers, registers them on
 * one shared ZanLogger, copies the LogConfig into ConfigCenter, then starts the optional backup
 * job and the upload check. The level methods only forward to that logger. Uploads form a chain:
 * checkUpload submits logs, then, whether that completes or fails, fetchUploadList asks the server
 * what it wants, and handleUploadResponse uploads a matching backup. Every step of that chain and
 * each backup tick returns early while ConfigCenter's debug flag is off.
 */
package com.youzan.mobile.zanlog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.youzan.mobile.zanlog.config.ConfigCenter;
import com.youzan.mobile.zanlog.report.SkyLogManager;
import com.youzan.mobile.zanlog.skylog.SkyLogLevel;
import com.youzan.mobile.zanlog.upload.DefaultCarmenUpload;
import com.youzan.mobile.zanlog.upload.QiNiUploader;
import com.youzan.mobile.zanlog.upload.Uploader;
import com.youzan.mobile.zanlog.upload.ZanLogUploader;
import com.youzan.mobile.zanlog.upload.entity.NeedUploadResponse;
import com.youzan.mobile.zanlog.upload.response.LoggerDefaultSubscriber;
import com.youzan.mobile.zanlog.util.FileUtils;
import com.youzan.mobile.zanlog.util.NetworkManager;
import com.youzan.mobile.zanloggercpp.backup.BackupFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class Log {

    /**
     * Created at class load, so level calls work before init, but until init adds printers the
     * dispatched messages reach none.
     */
    private static Logger logger = new ZanLogger();

    /**
     * Non-null only after init; together with androidPrinter it marks the facade as initialized.
     */
    private static DiskLogPrinter diskPrinter = null;

    private static AndroidLogPrinter androidPrinter = null;

    /**
     * Network client used by the upload chain and exposed through getCarmenUploader.
     */
    private static Uploader.CarmenUploader carmenUploader = new DefaultCarmenUpload();

    private Log() {
    }

    /**
     * Uploads only when a response exists, both of its ids equal the ConfigCenter values compared
     * here, and the server set the need-upload flag; otherwise it returns silently. The response's
     * param JSON selects the backup files, and its numeric log id becomes the upload key as text,
     * e.g. id 42 gives key "42".
     */
    private static void handleUploadResponse(NeedUploadResponse needUploadResponse) {
        if (!ConfigCenter.getInstance().isDebug()) {
            return;
        }
        if (needUploadResponse == null ||
                !TextUtils.equals(needUploadResponse.getDeviceId(),
                        ConfigCenter.getInstance().getAppId()) ||
                !TextUtils.equals(needUploadResponse.getBundleId(),
                        ConfigCenter.getInstance().getPackageName2()) ||
                !needUploadResponse.isNeedUpload()) {
            return;
        }
        Context context = ConfigCenter.getInstance().getContext();
        BackupFileInfo fileInfo = BackupFileInfo.create(context).loadJson(needUploadResponse.getParam());
        // Subscribing starts the upload; its result or error goes to the default subscriber, not
        // back to this method.
        ZanLogUploader.builder(context).setFileInfo(fileInfo).setKey(String.valueOf(needUploadResponse.getLogId())).
                setUploader(new QiNiUploader(context)).build().upload().subscribe(new LoggerDefaultSubscriber());
    }

    /**
     * Returns an empty string, not null, before init.
     */
    public static String getDiskLogPath() {
        if (diskPrinter != null) {
            return diskPrinter.getLogDir();
        }

        return "";
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Head of the upload chain, run at the end of init; onError also continues to fetchUploadList,
     * so a failed submit still lets the server request logs.
     */
    public static void checkUpload() {
        if (!ConfigCenter.getInstance().isDebug()) {
            return;
        }
        carmenUploader.submitLog().subscribe(new LoggerDefaultSubscriber<Boolean>() {
            @Override
            public void onCompleted() {
                fetchUploadList();
            }

            @Override
            public void onError(Throwable e) {
                fetchUploadList();
            }

        });
    }

    /**
     * Each response the server emits is passed to handleUploadResponse; errors are left to the
     * default subscriber.
     */
    private static void fetchUploadList() {
        if (!ConfigCenter.getInstance().isDebug()) {
            return;
        }
        carmenUploader.checkNeedUpload().subscribe(new LoggerDefaultSubscriber<NeedUploadResponse>() {
            @Override
            public void onNext(NeedUploadResponse needUploadResponse) {
                super.onNext(needUploadResponse);
                handleUploadResponse(needUploadResponse);
            }
        });
    }

    /**
     * Ticks at once and then every five minutes on the RxJava io scheduler, with no unsubscribe.
     * Each tick prunes old backups, then copies each plain file of the log directory into a
     * "backup" folder under the log path.
     */
    private static void scheduleBackup() {
        if (!ConfigCenter.getInstance().isDebug()) {
            return;
        }
        Observable.interval(0L, 5L, TimeUnit.MINUTES, Schedulers.io()).subscribe(new LoggerDefaultSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                super.onNext(aLong);
                File logDir = new File(ConfigCenter.getInstance().getLogDir());
                File backupDir = new File(ConfigCenter.getInstance().getLogPath(), "backup");
                // On the first tick the folder is only created, so pruning begins on a later tick.
                if (!backupDir.exists()) {
                    backupDir.mkdirs();
                } else {
                    List<File> list = new ArrayList<>();
                    for (File file : backupDir.listFiles()) {
                        long duration = System.currentTimeMillis() - file.lastModified();
                        // 24L makes the product long arithmetic, so a large day count cannot
                        // overflow int; with 7 days the cutoff is 604,800,000 ms.
                        if (duration > 24L * 60 * 60 * 1000 * ConfigCenter.getInstance().getMaxDays()) {
                            list.add(file);
                        }
                    }
                    for (File file : list) {
                        file.delete();
                    }
                }

                // listFiles returns null if the log directory is missing, so there is nothing to
                // back up yet.
                File[] logFiles = logDir.listFiles();
                if (logFiles == null) {
                    return;
                }
                for (File file : logFiles) {
                    // Subdirectories of the log directory are skipped.
                    if (file.isFile()) {
                        File dstFile = new File(backupDir, file.getName());
                        // The log is shorter than its backup, so move the old backup to a free numbered name
                        if (dstFile.exists() && file.length() < dstFile.length()) {
                            int i = 0;
                            // Tries "0name", then "1name", "2name" and so on; with 0app.log and
                            // 1app.log present the old backup becomes 2app.log.
                            File renamedFile = new File(backupDir, "0" + file.getName());
                            while (renamedFile.exists()) {
                                i++;
                                renamedFile = new File(backupDir, i + file.getName());
                            }
                            dstFile.renameTo(renamedFile);
                        }
                        // The current log then lands under the plain file name, so that name holds
                        // the newest copy.
                        FileUtils.copyFile(file, new File(backupDir, file.getName()));
                    }
                }
            }
        });
    }

    public static void warn(String tag, String msg, Object... params) {
        logger.warn(tag, msg, params);
    }

    /**
     * A second call returns at once because the printers already exist, so its config is ignored.
     * The debug flag is switched on first because the backup job and upload chain return early
     * without it.
     */
    public static void init(LogConfig logConfig) {
        if (diskPrinter != null || androidPrinter != null) {
            // already initialized
            return;
        }
        ConfigCenter.getInstance().setDebug(true);
        final Context context = logConfig.getContext().getApplicationContext();
        ConfigCenter configCenter = ConfigCenter.getInstance();
        configCenter.setContext(context);
        diskPrinter = new DiskLogPrinter(logConfig.getContext());
        androidPrinter = new AndroidLogPrinter() {
            // print to logcat only in debuggable builds
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Read on every call, so logcat output follows the app's build flag, not
                // LogConfig.isDebuggable, which only reaches ConfigCenter.
                return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        };
        logger.addPrinter(diskPrinter);
        logger.addPrinter(androidPrinter);
        configCenter.setDataGetter(logConfig.getDataGetter());
        configCenter.setAppId(logConfig.getAppKey());
        configCenter.setLogDir(logConfig.getLogDir());
        configCenter.setDebuggable(logConfig.isDebuggable());
        configCenter.setServerUrl(logConfig.getUploadUrl());
        configCenter.setMaxDays(logConfig.getRetentionDays());
        configCenter.setMaxDiskPercent(logConfig.getDiskUsageThreshold());
        configCenter.setDeviceId(logConfig.getDeviceId());
        // Set up before checkUpload starts the upload chain below.
        NetworkManager.getInstance().init(context);
        if (logConfig.isBackupEnabled()) {
            scheduleBackup();
        }
        checkUpload();
        SkyLogManager.getInstance().setContext(configCenter.getContext());
    }

    public static void info(String tag, String msg, Object... params) {
        logger.info(tag, msg, params);
    }

    public static Uploader.CarmenUploader getCarmenUploader() {
        return carmenUploader;
    }

    /**
     * Goes to ERROR priority with no throwable attached; params are format arguments.
     */
    public static void error(String tag, String msg, Object... params) {
        logger.error(tag, msg, params);
    }

    /**
     * Logs msg formatted with params under tag at debug level.
     */
    public static void debug(String tag, String msg, Object... params) {
        logger.debug(tag, msg, params);
    }

    /**
     * No params means the object's string form skips String.format and is logged at DEBUG as it
     * is.
     */
    public static void logObject(String tag, Object object) {
        logger.logObject(tag, object);
    }

    /**
     * Logged at ERROR; the stack trace follows the text after a colon, or stands alone when
     * template is null.
     */
    public static void logThrowable(String tag, Throwable throwable, String template,
                                    Object... params) {
        logger.logThrowable(tag, throwable, template, params);
    }

    /**
     * Reports the event to SkyLogManager and also writes a summary line at INFO under the tag
     * skylog_ plus the event id.
     */
    public static void logSkyEvent(String bizCode, SkyLogLevel skyLogLevel, int type, String
            eventId, String content) {
        logger.logSkyEvent(bizCode, skyLogLevel, type, eventId, content);
    }
}
