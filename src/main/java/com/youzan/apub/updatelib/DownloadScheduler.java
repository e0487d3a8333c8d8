/*
 * A lazily created singleton that runs submitted tasks on one worker thread. Extra tasks wait in
 * an unbounded FIFO queue, so they execute one after another in submission order.
 */
package com.youzan.apub.updatelib;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadScheduler {

  /**
   * 下载任务调度器
   */
  private Executor executor;

  public static DownloadScheduler getInstance() {
    return Wrapper.instance;
  }

  private DownloadScheduler() {
    executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
  }

  private static class Wrapper{
    private static final DownloadScheduler instance = new DownloadScheduler();
  }

  public void execute(Runnable command) {
    executor.execute(command);
  }
}
