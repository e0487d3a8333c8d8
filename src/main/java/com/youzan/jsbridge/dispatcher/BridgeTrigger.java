package com.youzan.jsbridge.dispatcher;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.youzan.jsbridge.method.JsMethod;

import org.json.JSONObject;

/**
 * Native to page: answers to calls and events, run as script in the page.
 */
public class BridgeTrigger {

    private final WebView webView;
    private final com.tencent.smtt.sdk.WebView x5WebView;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BridgeTrigger(WebView webView) {
        this.webView = webView;
        this.x5WebView = null;
    }

    /** The same for a page in the X5 web view. */
    public BridgeTrigger(com.tencent.smtt.sdk.WebView webView) {
        this.webView = null;
        this.x5WebView = webView;
    }

    /** Answers a call: the page's bridge gets the call's callback id and the data. */
    public void respond(JsMethod method, String data) {
        if (method == null) {
            return;
        }
        run("window.YouzanJSBridge && YouzanJSBridge.respond(" + JSONObject.quote(method.getCallbackId() == null ? method.getName() : method.getCallbackId())
                + "," + JSONObject.quote(data) + ")");
    }

    /** The same as {@link #respond}, for calls that name a callback. */
    public void callback(JsMethod method, String data) {
        respond(method, data);
    }

    /** Runs the page function of the given name with one text argument. */
    public void triggerJs(String function, String argument) {
        if (function == null || function.isEmpty()) {
            return;
        }
        run("typeof " + function + " === 'function' && " + function + "(" + JSONObject.quote(argument) + ")");
    }

    /** Sends an event to the page's bridge. */
    public void triggerEvent(String event, String data) {
        if (event == null || event.isEmpty()) {
            return;
        }
        run("window.YouzanJSBridge && YouzanJSBridge.trigger(" + JSONObject.quote(event) + ","
                + JSONObject.quote(data) + ")");
    }

    private void run(final String script) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                } else if (x5WebView != null) {
                    x5WebView.evaluateJavascript(script, null);
                }
            }
        });
    }
}
