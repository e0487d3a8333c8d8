/*
 * Handles the "jumpWindow" bridge call; the handler replies "activity is null" when its activity
 * field is null and otherwise does nothing.
 */
package com.youzan.hybridweb.subscriber;

import com.tencent.smtt.sdk.WebView;
import com.youzan.hybridweb.container.HybridWebBaseActivity;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.x5web.JsSubscriber;
import com.youzan.x5web.JsTrigger;

public class JumpSubscriber extends JsSubscriber {
    private HybridWebBaseActivity activity;

    @Override
    public String getName() {
        return "jumpWindow";
    }

    @Override
    public void handle(WebView webView, JsMethod jsMethod, JsTrigger jsTrigger) {
        if (activity == null) {
            jsTrigger.respond(jsMethod, "activity is null");
        }
    }
}
