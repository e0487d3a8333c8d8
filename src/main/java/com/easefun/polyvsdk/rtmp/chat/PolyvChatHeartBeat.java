/*
 * Keeps a chat room alive by sending a GET to the given URL at once and then every minute on a
 * daemon timer. stop cancels and drops the timer.
 */
package com.easefun.polyvsdk.rtmp.chat;

import com.easefun.polyvsdk.rtmp.chat.util.NetUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天室心跳
 *
 */
class PolyvChatHeartBeat {

    private Timer timer = new Timer(true);

    private TimerTask heartBeatTask;

    void start(final String url) {
        // 创建初始化聊天室触发器的定时器任务
        heartBeatTask = new TimerTask() {
            @Override
            public void run() {
                NetUtil.create(url, "GET", 1).execute();
            }
        };

        // stop leaves the timer null, and a cancelled Timer takes no new tasks, so a restart needs
        // a fresh one.
        if (timer == null) {
            timer = new Timer(true);
        }
        // 每分钟触发一次
        timer.scheduleAtFixedRate(heartBeatTask, 0, 60 * 1000);
    }

    void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

}
