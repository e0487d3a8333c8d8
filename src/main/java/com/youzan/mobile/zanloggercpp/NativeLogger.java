/*
 * Owns the native log writer: start2 opens it on a background thread, write feeds byte arrays to
 * it, rotate switches to a new date-named file once the current one is over a day old, and backup
 * asks it to build an archive. The ready flag, guarded by the lock monitor, makes writers wait
 * while the native side opens or switches files. nativeHandle stays 0 when opening fails, which
 * makes writes and backups do nothing.
 */
package com.youzan.mobile.zanloggercpp;

import android.content.Context;

import com.youzan.mobile.zanloggercpp.util.DateUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @描述: 负责日志写入管理
 */
class NativeLogger {
    static {
        System.loadLibrary("zanlogger");
    }

    /**
     * Set by nativeInit; 0 or less means there is no native writer, so write and backup return
     * early.
     */
    private long nativeHandle;
    private Context appContext;
    private final AtomicBoolean ready = new AtomicBoolean(false);
    private final Object lock = new Object();
    String logDir;
    String fileName;
    private long fileStartTime;
    int retentionDays = 7;
    long maxFileSize = 180 * 1024 * 1024;

    NativeLogger(Context context) {
        this.appContext = context.getApplicationContext();
    }

    private void renewFileName() {
        fileStartTime = DateUtil.getCurrentTime();
        fileName = "ZanLogger-"+ DateUtil.getCurrentDate() +".csv";
    }

    void write(String data) {
        // Callers block here until start2 or rotate sets ready and calls notifyAll; if the wait
        // throws, this line is dropped.
        if (!ready.get()) {
            synchronized (lock) {
                while (!ready.get()) {
                    try {
                        lock.wait();
                    } catch (Throwable t) {
                        return;
                    }
                }
            }
        }
        if (nativeHandle <= 0) {
            return;
        }

        // start a new file once the current one is older than a day
        if (System.currentTimeMillis()-fileStartTime > 86400000L ) {
            rotate();
            write(data);
            return;
        }

        try {
            // getBytes uses the platform default charset; any Throwable here, native or not, is
            // swallowed so logging does not throw to callers.
            nativeWrite(nativeHandle, data.getBytes());
        } catch (Throwable t) {
            return;
        }

    }
    /**
     * Declared synchronized, so it holds this object's monitor, which rotate also takes around
     * nativeCloseAndRenew.
     */
    private synchronized native long nativeWrite(long nativeHandle, byte[] data);

    /**
     * On failure ready is still set and waiting writers are woken, so writes do not block forever.
     */
    void start2() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock){
                        try{
                            // Cleared before the handle is set, so writers that arrive during init
                            // wait on lock.
                            ready.set(false);

                            renewFileName();

                            nativeHandle = nativeInit(logDir, fileName, retentionDays, maxFileSize);
                            ready.set(true);
                            lock.notifyAll();
                        }catch (Throwable t){
                            ready.set(true);
                            lock.notifyAll();
                        }
                    }

                }
            }).start();
        } catch (Throwable t) {
            return;
        }
    }

    private native long nativeInit(String logDir, String fileName, int retentionDays, long maxFileSize);

    int backup(String fileInfo) {

        if (nativeHandle<=0) {
            return -1;
        }

        // Unlike write, backup does not wait for ready; it returns -1 during init or rotation.
        if (!ready.get()) {
            return -1;
        }
        return nativeDoBackup(nativeHandle, fileInfo);
    }
    private native int nativeDoBackup(long handler, String fileInfo);

    /**
     * Runs under the lock and the write monitor, so only one thread rotates and no write overlaps
     * the file swap.
     */
    private void rotate() {
        synchronized (lock) {
            // Rechecked under lock: writers queued behind the first rotation see the new
            // fileStartTime and return without rotating again.
            if (System.currentTimeMillis()-fileStartTime <= 86400000L) {
                return;
            }
            ready.set(false);

            renewFileName();

            synchronized (this) {
                nativeCloseAndRenew(nativeHandle, fileName);
            }

            ready.set(true);
            lock.notifyAll();
        }
    }
    private native int nativeFlush(long nativeHandle);
    private native long nativeGetFileSize(long nativeHandle);
    private native void nativeCloseAndRenew(long nativeHandle, String fileName);
}
