package com.youzan.mobile.zanlog.strategy;

/**
 * Where and how one log entry is written.
 */
public interface LogStrategy {

    void print(int priority, String tag, String message, Thread current);
}
