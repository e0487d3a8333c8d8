/*
 * A single process-wide instance holds at most one socket. connect replaces a socket open to a
 * different URL, and the listener clears the fields when its own socket closes or fails, so the
 * next connect to the same URL opens a new one. connect, disconnect and the listener's cleanup all
 * lock the manager. Callbacks live in a copy-on-write list, so onMessage can walk it on OkHttp's
 * thread while pages add or remove themselves.
 */
package com.youzan.weex.hotreload;

import android.text.TextUtils;

import com.youzan.weex.ZWeexLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Keeps one WebSocket to the Weex dev server's hot-reload address (the "_wx_tpl"-style URL that
 * the bundle URL carries) and tells the registered pages to reload when the server sends
 * "refresh".
 */
public class HotRefreshManager {

    private static final HotRefreshManager INSTANCE = new HotRefreshManager();

    private final List<HotRefreshCallback> callbacks = new CopyOnWriteArrayList<>();
    private OkHttpClient client;
    private WebSocket webSocket;
    private String connectedUrl;

    private HotRefreshManager() {
    }

    public static HotRefreshManager getInstance() {
        return INSTANCE;
    }

    public void addCallback(HotRefreshCallback callback) {
        // Duplicates are skipped, so one page isn't refreshed twice per message.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(HotRefreshCallback callback) {
        callbacks.remove(callback);
    }

    /** Opens the socket to url; does nothing when already connected to the same url. */
    public synchronized void connect(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A live socket to the same URL is kept; a different URL, or a socket cleared after a
        // close or failure, goes on to reconnect.
        if (webSocket != null && url.equals(connectedUrl)) {
            return;
        }
        disconnect();
        // Created once and reused for every later socket.
        if (client == null) {
            client = new OkHttpClient();
        }
        connectedUrl = url;
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                // Matches the word anywhere in the text, not only a message that is exactly
                // refresh.
                if (text != null && text.contains("refresh")) {
                    for (HotRefreshCallback callback : callbacks) {
                        callback.onRefresh();
                    }
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Answers the server's close with the normal closure code 1000.
                socket.close(1000, null);
                synchronized (HotRefreshManager.this) {
                    // Compared first, since connect may already have replaced this socket with a
                    // newer one whose fields must stay.
                    if (webSocket == socket) {
                        webSocket = null;
                        connectedUrl = null;
                    }
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                ZWeexLog.error("hot refresh socket failed: " + t.getMessage());
                synchronized (HotRefreshManager.this) {
                    if (webSocket == socket) {
                        webSocket = null;
                        connectedUrl = null;
                    }
                }
            }
        });
    }

    public synchronized void disconnect() {
        if (webSocket != null) {
            webSocket.close(1000, "disconnect");
            webSocket = null;
        }
        // Cleared even with no socket, so the next connect to the old URL always reconnects.
        connectedUrl = null;
    }
}
