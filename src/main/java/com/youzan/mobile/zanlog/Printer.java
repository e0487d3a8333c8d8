/*
 * Output target: isLoggable filters by priority and tag before print.
 */
package com.youzan.mobile.zanlog;

interface Printer {

    void print(int priority, String tag, String message, Thread current);

    boolean isLoggable(int priority, String tag);
}
