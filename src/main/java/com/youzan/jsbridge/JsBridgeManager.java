/*
 * Receives calls from page script through a JavaScript interface and dispatches each one to the
 * subscriber registered under its method name. call parses the JSON and routes a name with the
 * "-O" suffix to the older-protocol subscribers, passing the params as text. Any other name goes
 * to the subscribers that take a JsMethod built by Gson. The subscriber's onCall is then posted to
 * the main thread. Subscribers must be registered before a call arrives, and the synchronous
 * return tells the page only whether one was found.
 */
package com.youzan.jsbridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.jsbridge.subscriber.MethodSubscriber;
import com.youzan.jsbridge.subscriber.MethodSubscriberCompat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Page to native: the page calls {@code YouzanNative.call(json)} with {"name": ..., "params": {...},
 * "callbackId": ...}; a name ending in "-O" is a call of the older protocol, whose params are
 * handed on as JSON text. Each call goes, on the main thread, to the subscriber of its method.
 */
public class JsBridgeManager {

    public static final String INTERFACE_NAME = "YouzanNative";
    private static final String COMPAT_SUFFIX = "-O";

    /**
     * Concurrent maps, because subscribe runs on the app's side while call is invoked by the web
     * view off the main thread.
     */
    private final Map<String, MethodSubscriber> subscribers = new ConcurrentHashMap<>();
    private final Map<String, MethodSubscriberCompat> compatSubscribers = new ConcurrentHashMap<>();
    /**
     * Subscribers run here, on the main thread, instead of on the thread that invoked call.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Set only by the X5 constructor; it is null for a platform WebView, and X5 subscribers are
     * then not bound.
     */
    private com.tencent.smtt.sdk.WebView x5WebView;

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public JsBridgeManager(WebView webView) {
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    /** The bridge of a page in the X5 web view; its X5 subscribers answer through that view. */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public JsBridgeManager(com.tencent.smtt.sdk.WebView webView) {
        this.x5WebView = webView;
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    public void subscribe(MethodSubscriber subscriber) {
        // An X5 subscriber is bound to this view, with a trigger on it, before registration so
        // that it can answer the page; registering a name again replaces the earlier subscriber.
        if (subscriber instanceof com.youzan.x5web.JsSubscriber && x5WebView != null) {
            ((com.youzan.x5web.JsSubscriber) subscriber).bind(x5WebView, new com.youzan.x5web.JsTrigger(x5WebView));
        }
        if (subscriber != null && subscriber.getMethodName() != null) {
            subscribers.put(subscriber.getMethodName(), subscriber);
        }
    }

    public void subscribe(MethodSubscriberCompat subscriber) {
        if (subscriber != null && subscriber.getMethodName() != null) {
            compatSubscribers.put(subscriber.getMethodName(), subscriber);
        }
    }

    /**
     * The page's call. Returns whether a subscriber takes it.
     */
    @JavascriptInterface
    public boolean call(String json) {
        final JsonObject object;
        try {
            // Text that is not JSON, or JSON that is not an object, is refused with false.
            object = new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
        String name = object.has("name") ? object.get("name").getAsString() : null;
        if (name == null) {
            return false;
        }
        if (name.endsWith(COMPAT_SUFFIX)) {
            // e.g. "share-O" looks up the subscriber registered as "share", while the method
            // object keeps the full name.
            final MethodSubscriberCompat subscriber = compatSubscribers.get(name.substring(0, name.length() - COMPAT_SUFFIX.length()));
            if (subscriber == null) {
                return false;
            }
            // A string params passes as its own text, an object or array as its JSON text; absent
            // params gives null.
            String params = object.has("params") ? (object.get("params").isJsonPrimitive()
                    ? object.get("params").getAsString() : object.get("params").toString()) : null;
            String callbackId = object.has("callbackId") ? object.get("callbackId").getAsString() : null;
            final JsMethodCompat method = new JsMethodCompat(name, params, callbackId);
            main.post(new Runnable() {
                @Override
                public void run() {
                    subscriber.onCall(method);
                }
            });
            // True means only that the call was queued; the subscriber runs later.
            return true;
        }
        final MethodSubscriber subscriber = subscribers.get(name);
        if (subscriber == null) {
            return false;
        }
        // The whole call object, including name, params and callbackId, is mapped by Gson onto
        // JsMethod's fields.
        final JsMethod method = gson.fromJson(object, JsMethod.class);
        main.post(new Runnable() {
            @Override
            public void run() {
                subscriber.onCall(method);
            }
        });
        return true;
    }
}
