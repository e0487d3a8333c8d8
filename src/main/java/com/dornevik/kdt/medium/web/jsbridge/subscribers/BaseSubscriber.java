package com.dornevik.kdt.medium.web.jsbridge.subscribers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.jsbridge.subscriber.MethodSubscriberCompat;
import com.youzan.x5web.JsTrigger;
import com.youzan.x5web.YZBaseWebView;

/**
 * A handler of one call of the older bridge protocol ("doAction-O", "gotoNative-O", ...) made by a
 * page in the X5 web view: it gets the view, the call (its params as JSON text) and the trigger that
 * answers the page. {@link #subscribeTo} binds it to a view and subscribes it to the view's bridge.
 */
public abstract class BaseSubscriber implements MethodSubscriberCompat {

    private static final String TAG = "BaseSubscriber";
    private static final Gson GSON = new Gson();

    private WebView webView;
    private JsTrigger trigger;

    /** The bridge method handled, without the "-O" of the older protocol. */
    public abstract String getName();

    public abstract void handle(WebView view, JsMethodCompat methodCompat, JsTrigger callback);

    public void bind(WebView webView, JsTrigger trigger) {
        this.webView = webView;
        this.trigger = trigger;
    }

    /** Binds this subscriber to the view and subscribes it to the view's bridge. */
    public void subscribeTo(YZBaseWebView view) {
        bind(view, view.getJsTrigger());
        view.getJsBridgeManager().subscribe(this);
    }

    @Override
    public String getMethodName() {
        return getName();
    }

    @Override
    public void onCall(JsMethodCompat method) {
        if (webView == null || method == null) {
            return;
        }
        try {
            handle(webView, method, trigger);
        } catch (RuntimeException e) {
            // A page's call without the fields its action needs is dropped, not the app.
            Log.w(TAG, "bridge call " + method.getName() + " not handled", e);
        }
    }

    /**
     * The call's params read into the given type; params that are missing or not JSON give an
     * instance with no field set.
     */
    protected <T> T parseParams(String params, Class<T> type) {
        T parsed = null;
        try {
            parsed = GSON.fromJson(params, type);
        } catch (JsonSyntaxException e) {
            Log.w(TAG, "bridge params not JSON: " + params);
        }
        return parsed != null ? parsed : GSON.fromJson("{}", type);
    }
}
