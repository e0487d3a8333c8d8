/*
 * Lets the host app receive IM error messages and exceptions for reporting.
 */
package com.youzan.mobile.zanim.config;

public interface IMBugCollectConfig {
    void reportMessage(String msg);

    void reportException(Throwable t);
}
