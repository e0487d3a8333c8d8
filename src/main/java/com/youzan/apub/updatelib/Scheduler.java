/*
 * A process-wide single-thread executor: submitted tasks run one at a time, in submission order,
 * on one worker thread fed by an unbounded queue. The update code relies on this order so that
 * initialization finishes before later tasks read its state.
 */
package com.youzan.apub.updatelib;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Scheduler {

  private Executor executor;
  private Handler handler;

  private Scheduler() {
    executor =
        new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
  }

  public static Scheduler getInstance() {
    return Wrapper.instance;
  }

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  public void execute(Runnable runnable) {
    executor.execute(runnable);
  }

  /**
   * The nested holder class is initialized by the JVM on the first getInstance call, so exactly
   * one Scheduler is created.
   */
  private static class Wrapper {

    private static final Scheduler instance = new Scheduler();
  }
}
