/*
 * Handles the "setHeader" bridge call by locating the activity's current header view and choosing
 * a configurer by its concrete type, either a plain HeaderView or a TabHeaderView. Each failure
 * point, from a missing activity down to an unsupported view type, answers the call with a short
 * error string instead of throwing. On success the chosen configurer receives the trigger and
 * handles the reply.
 */
package com.youzan.hybridweb.subscriber;

import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.youzan.hybridweb.configurator.HeaderConfiger;
import com.youzan.hybridweb.configurator.TabHeaderConfiger;
import com.youzan.hybridweb.container.HybridWebBaseActivity;
import com.youzan.hybridweb.nativeui.header.HeaderContainer;
import com.youzan.hybridweb.nativeui.header.HeaderView;
import com.youzan.hybridweb.nativeui.header.TabHeaderView;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.x5web.JsSubscriber;
import com.youzan.x5web.JsTrigger;

public class HeaderSubscriber extends JsSubscriber {

    private HybridWebBaseActivity activity;

    public HeaderSubscriber(HybridWebBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        return "setHeader";
    }

    @Override
    public void handle(WebView webView, JsMethod method, JsTrigger trigger) {
        if (activity == null) {
            trigger.respond(method, "activity is null");
            return;
        }
        HeaderContainer container = activity.getHeaderContainer();
        if (container == null) {
            trigger.respond(method, "header container is null");
        } else {
            // The header is a generic View, so the instanceof chain picks the configurer; any
            // other header class falls to the "not supported" reply.
            View header = container.getHeader();
            if (header == null) {
                trigger.respond(method, "get header view return null");
            } else if (header instanceof HeaderView) {
                HeaderConfiger configer = new HeaderConfiger(this.activity, (HeaderView) header);
                configer.configFromMethod(method, trigger);
            } else if (header instanceof TabHeaderView) {
                new TabHeaderConfiger(this.activity, (TabHeaderView) header).setHeaderUI(method, trigger);
            } else {
                trigger.respond(method, "header view type is not supported");
            }
        }
    }
}
