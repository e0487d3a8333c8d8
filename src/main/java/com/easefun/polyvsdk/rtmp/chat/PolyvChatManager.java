package com.easefun.polyvsdk.rtmp.chat;

import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.rtmp.chat.util.NetUtil;
import com.easefun.polyvsdk.rtmp.core.util.PolyvRTMPSDKUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The chat room's manager. Before a room is joined, the channel's app id and secret from the
 * RTMP login are set here once for the process; the chat requests sign with them.
 * <p>
 * {@link #login} joins a room (kept joined by the heartbeat), {@link #sendChatMessage} speaks in it,
 * and the room's messages, the own ones included, come back to the listener on the main thread.
 */
public class PolyvChatManager implements IPolyvChatManager {

    private static final String CHAT_URL = "http://api.chat.polyv.net/front/";

    private static String appId = "";
    private static String appSecret = "";

    /**
     * Called on the main thread.
     */
    public interface ChatManagerListener {
        /**
         * @param title the room's title, or null when the login failed
         */
        void onLogin(String title);

        void onMessage(PolyvChatMessage message);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PolyvChatHeartBeat heartBeat = new PolyvChatHeartBeat();
    private ChatManagerListener listener;
    private Timer pollTimer;
    private String userId;
    private String roomId;
    private String lastId = "";

    /**
     * Sets the app id and secret the chat requests use.
     */
    public static void initConfig(String appId, String appSecret) {
        PolyvChatManager.appId = appId == null ? "" : appId;
        PolyvChatManager.appSecret = appSecret == null ? "" : appSecret;
    }

    public void setOnChatManagerListener(ChatManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Joins the room as the given user, then polls its messages once a second.
     */
    public void login(final String userId, final String roomId, final String nick, final String pic) {
        this.userId = userId;
        this.roomId = roomId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = url("login", "nick=" + encode(nick) + "&pic=" + encode(pic));
                JSONObject result = parse(NetUtil.create(url, "GET", 1).execute());
                final String title = result != null && "ok".equals(result.optString("status")) ? result.optString("title") : null;
                if (title != null) {
                    heartBeat.start(url);
                    pollTimer = new Timer(true);
                    pollTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            poll();
                        }
                    }, 0, 1000);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onLogin(title);
                    }
                });
            }
        }).start();
    }

    /**
     * Sends a message to the room on a worker thread; it shows when the room hands it back.
     */
    public void sendChatMessage(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.create(url("send", null), "POST", 1).executeWithBody("content=" + encode(content));
            }
        }).start();
    }

    /**
     * Leaves the room: stops the heartbeat and the polling.
     */
    public void disconnect() {
        heartBeat.stop();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    private void poll() {
        JSONObject result = parse(NetUtil.create(url("messages", "after=" + encode(lastId)), "GET", 0).execute());
        JSONArray messages = result == null ? null : result.optJSONArray("messages");
        if (messages == null) return;
        for (int i = 0; i < messages.length(); i++) {
            final PolyvChatMessage message = PolyvChatMessage.fromJson(messages.optJSONObject(i));
            if (message == null) continue;
            lastId = messages.optJSONObject(i).optString("id");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onMessage(message);
                }
            });
        }
    }

    /** A chat request's address, signed with the app's secret. */
    private String url(String action, String query) {
        long timestamp = System.currentTimeMillis();
        String sign = PolyvRTMPSDKUtil.md5Hex(appId + roomId + userId + timestamp + appSecret);
        return CHAT_URL + action + "?appId=" + encode(appId) + "&roomId=" + encode(roomId) + "&userId=" + encode(userId)
                + "&timestamp=" + timestamp + "&sign=" + sign + (query == null ? "" : "&" + query);
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }
}
