package com.youzan.mobile.zanlog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The logger's one worker thread: entries are printed in the order they were logged, off the
 * caller's thread. The thread is a daemon, so it never keeps the process alive.
 */
final class ZanLogThreadPool {

    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ZanLog");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ZanLogThreadPool() {
    }

    static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
