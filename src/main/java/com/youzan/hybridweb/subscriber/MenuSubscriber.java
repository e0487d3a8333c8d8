/*
 * Handles the "setMenu" bridge call by finding the menu view inside the activity's header
 * container and passing the call to a new MenuConfiger, which then owns the reply.
 */
package com.youzan.hybridweb.subscriber;

import com.tencent.smtt.sdk.WebView;
import com.youzan.hybridweb.configurator.MenuConfiger;
import com.youzan.hybridweb.container.HybridWebBaseActivity;
import com.youzan.hybridweb.nativeui.header.HeaderContainer;
import com.youzan.hybridweb.nativeui.menu.MenuView;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.x5web.JsSubscriber;
import com.youzan.x5web.JsTrigger;

public class MenuSubscriber extends JsSubscriber {

    private HybridWebBaseActivity activity;

    public MenuSubscriber(HybridWebBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        return "setMenu";
    }

    @Override
    public void handle(WebView webView, JsMethod method, JsTrigger trigger) {
        // A missing header container or menu view ends the call early with an error string as the
        // reply, so the page still gets an answer when no menu can be configured.
        HeaderContainer headerContainer = activity.getHeaderContainer();
        if (headerContainer == null) {
            trigger.respond(method, "header view is not exist");
            return;
        }

        MenuView menuView = headerContainer.getHybridMenuView();
        if (menuView == null) {
            trigger.respond(method, "cannot got menu view");
            return;
        }

        MenuConfiger menuConfiger = new MenuConfiger(activity, menuView);
        menuConfiger.setMenuUI(method, trigger);
    }
}
