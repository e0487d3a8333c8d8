// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk, not served): where the SDK's log lines go.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void log(String content);

    void log(String content, Throwable t);
}
