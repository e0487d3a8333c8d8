/*
 * Polls a user-list endpoint for one room on a daemon Timer and reports each page together with a
 * running count of distinct user ids. The query is fixed in the constructor. startPolling
 * schedules repeated GETs, and stopPolling cancels the timer, after which startPolling builds a
 * new one.
 */
package com.easefun.polyvsdk.rtmp.core.userinterface;

import com.easefun.polyvsdk.rtmp.core.userinterface.http.HttpRequester;
import com.easefun.polyvsdk.rtmp.core.userinterface.entity.PolyvOnlineUsers;
import com.easefun.polyvsdk.rtmp.core.userinterface.entity.PolyvUser;
import com.easefun.polyvsdk.rtmp.core.userinterface.listener.OnlineUpdateListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class PolyvIListUsers {

    //请求地址
    private String url = "http://api.chat.polyv.net/front/listUsers?";

    /**
     * Filled from the timer thread and never cleared, so the reported count is cumulative since
     * construction: polls returning {a,b} and then {b,c} report 2 and then 3.
     */
    private Set<String> userIds;

    private Timer timer;

    private String channelId;

    /**
     *
     * @param userId 作为roomId请求的id
     * @param channelId 频道id
     * @param page 当前页
     * @param len 每页大小
     */
    public PolyvIListUsers(String userId, String channelId, int page, int len) {
        this.channelId = channelId;
        // The query is appended once, so page and len stay fixed for every poll.
        url = url + "roomId="+userId+"&page="+page+"&len="+len;
        // A daemon timer, so polling alone does not keep the JVM alive.
        timer = new Timer(true);
        userIds = new HashSet<>();
    }

    /**
     * 轮询获取在线用户列表
     * @param millis 轮询间隔时间（单位毫秒）
     * @param listener 轮询更新回调接口
     */
    public void startPolling(final long millis, final OnlineUpdateListener listener) {
        if (timer == null) timer = new Timer(true);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                HttpRequester requester = HttpRequester.create(url, "GET", 0);
                String result = requester.execute();
                // A parse failure skips this round's callback, and polling carries on at the next
                // period.
                try {
                    if (listener != null) {
                        PolyvOnlineUsers users = PolyvOnlineUsers.parse(result);
                        List<PolyvUser> listUser = users.getUserList();
                        if (listUser.size() > 0) {
                            for (int i = 0; i < listUser.size(); i++) {
                                String userId = listUser.get(i).getUserId();
                                userIds.add(userId);
                            }
                        }
                        listener.onUpdate(users, userIds.size());
                    }
                } catch (JSONException e) {
                }
            }
        };
        // The first poll runs at once and then every millis; millis must be positive or Timer
        // throws. Calling again before stopPolling adds a second task to the same timer.
        timer.schedule(task, 0, millis);
    }

    /**
     * 停止轮询
     */
    public void stopPolling() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            // A cancelled Timer accepts no new tasks, so nulling it lets startPolling create a
            // fresh one.
            timer = null;
        }
    }
}
