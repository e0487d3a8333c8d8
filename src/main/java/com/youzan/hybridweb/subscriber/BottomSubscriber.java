/*
 * Handles the page's "setBottom" bridge call by configuring the activity's bottom view from the
 * call's parameters.
 */
package com.youzan.hybridweb.subscriber;

import com.tencent.smtt.sdk.WebView;
import com.youzan.hybridweb.configurator.BottomConfiger;
import com.youzan.hybridweb.container.HybridWebBaseActivity;
import com.youzan.hybridweb.nativeui.bottom.BottomView;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.x5web.JsSubscriber;
import com.youzan.x5web.JsTrigger;

public class BottomSubscriber extends JsSubscriber {

    private HybridWebBaseActivity activity;

    public BottomSubscriber(HybridWebBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        return "setBottom";
    }

    @Override
    public void handle(WebView webView, JsMethod method, JsTrigger trigger) {
        // The bottom view is fetched on each call and a fresh BottomConfiger is built, so no
        // configuration state is kept between calls; the configer also receives the trigger and so
        // owns any reply to the page.
        BottomView bottom = activity.getBottomView();

        BottomConfiger configer = new BottomConfiger(activity, bottom);
        configer.configFromMethod(method, trigger);
    }
}
