package com.youzan.x5web;

import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.jsbridge.subscriber.MethodSubscriber;

/**
 * A handler of one bridge method of a page in the X5 web view: it gets the view, the call and the
 * trigger to answer with. The bridge manager of an X5 view binds the view and trigger when the
 * subscriber is subscribed.
 */
public abstract class JsSubscriber implements MethodSubscriber {

    private WebView webView;
    private JsTrigger trigger;

    /** The bridge method handled. */
    public abstract String getName();

    public abstract void handle(WebView webView, JsMethod method, JsTrigger trigger);

    public void bind(WebView webView, JsTrigger trigger) {
        this.webView = webView;
        this.trigger = trigger;
    }

    @Override
    public String getMethodName() {
        return getName();
    }

    @Override
    public void onCall(JsMethod method) {
        handle(webView, method, trigger);
    }
}
