/*
 * Sends a channel rename request on a private single-thread executor, with the request fields
 * encoded and signed before the task is handed off.
 */
package com.easefun.polyvsdk.rtmp.core.userinterface;

import com.easefun.polyvsdk.rtmp.core.userinterface.listener.TitleUpdateListener;
import com.easefun.polyvsdk.rtmp.core.util.PolyvRTMPSDKUtil;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PolyvTitleUpdate{

    ExecutorService executor = Executors.newSingleThreadExecutor();
    private String baseUrl = "https://api.live.polyv.net/v1/channels/";

    public PolyvTitleUpdate() {

    }

    /**
     * Renames the channel, signed with the app's secret; the listener hears whether the server took
     * it (on the worker thread). One update per instance: the executor ends after it.
     */
    public void updateTitle(String channelId, String userId, String appId, String appSecret, String title,
                            TitleUpdateListener listener) throws java.io.UnsupportedEncodingException {
        // A single timestamp goes into both the body and the sign, so the two agree.
        long timestamp = System.currentTimeMillis();
        PolyvTitleUpdate$1 task = new PolyvTitleUpdate$1();
        task.owner = this;
        task.url = baseUrl + channelId + "/update";
        // Values are form-encoded as UTF-8, but the sign hashes the raw appId, channelId, userId,
        // timestamp and appSecret in that order. The secret is only hashed and never sent, and the
        // title is not covered by the sign.
        task.body = new StringBuilder("appId=").append(URLEncoder.encode(appId, "UTF-8"))
                .append("&userId=").append(URLEncoder.encode(userId, "UTF-8"))
                .append("&timestamp=").append(timestamp)
                .append("&name=").append(URLEncoder.encode(title, "UTF-8"))
                .append("&sign=").append(PolyvRTMPSDKUtil.md5Hex(appId + channelId + userId + timestamp + appSecret));
        task.listener = listener;
        // The task nulls executor when it finishes, so a later call on this instance finds no
        // executor.
        executor.execute(task);
    }
}
