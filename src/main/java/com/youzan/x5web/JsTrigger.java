package com.youzan.x5web;

import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.dispatcher.BridgeTrigger;

/**
 * Native to page in the X5 web view: answers to calls, events and named callbacks, run as
 * script in the page.
 */
public class JsTrigger extends BridgeTrigger {

    public JsTrigger(WebView webView) {
        super(webView);
    }

    /** An event without data. */
    public void triggerEvent(String event) {
        triggerEvent(event, "");
    }
}
