/*
 * Applies a page's initial native UI setup carried as string extras of the launching intent:
 * "setHeader", "setMenu" and "setBottom", handled in that order. Each extra is passed, with the
 * activity's JS trigger, to the configer that matches its target view. When a container or view is
 * missing, the error is logged and only that section is skipped.
 */
package com.youzan.hybridweb.configurator;

import android.content.Intent;
import android.view.View;

import com.youzan.hybridweb.container.HybridWebBaseActivity;
import com.youzan.hybridweb.nativeui.bottom.BottomView;
import com.youzan.hybridweb.nativeui.header.HeaderContainer;
import com.youzan.hybridweb.nativeui.header.HeaderView;
import com.youzan.hybridweb.nativeui.header.TabHeaderView;
import com.youzan.hybridweb.nativeui.menu.MenuView;
import com.youzan.hybridweb.util.Logger;

public class ConfigerManager {
    /**
     * A null activity or intent does nothing. Absent extras are skipped, so an intent with only
     * "setMenu" touches the menu alone.
     */
    public static void configure(HybridWebBaseActivity activity, Intent intent) {
        String headerJson;
        String menuJson;
        String bottomJson;
        if (activity == null || intent == null) {
            return;
        }
        if (intent.hasExtra("setHeader")) {
            headerJson = intent.getStringExtra("setHeader");
            HeaderContainer headerContainer = activity.getHeaderContainer();
            if (headerContainer == null) {
                Logger.logError("HybridWeb", "ConfigerManager, headerContainer is empty");
            } else {
                View headerView = headerContainer.getHeader();
                if (headerView != null) {
                    // The header container can hold either kind of header. The concrete view class
                    // decides whether the plain or the tab header configer is used, and any other
                    // class is logged as unsupported.
                    if (headerView instanceof HeaderView) {
                        HeaderConfiger configer = new HeaderConfiger(activity, (HeaderView) headerView);
                        configer.configFromJson(headerJson, activity.getJsTrigger());
                    } else if (headerView instanceof TabHeaderView) {
                        TabHeaderConfiger tabHeaderConfiger = new TabHeaderConfiger(activity, (TabHeaderView) headerView);
                        tabHeaderConfiger.configUI(headerJson, activity.getJsTrigger());
                    } else {
                        Logger.logError("HybridWeb", "ConfigerManager, header type is not supported");
                    }
                } else {
                    Logger.logError("HybridWeb", "ConfigerManager, headerView is empty");
                }
            }
        }
        if (intent.hasExtra("setMenu")) {
            menuJson = intent.getStringExtra("setMenu");
            // The container is looked up again here because the menu view is also taken from it.
            HeaderContainer menuHeaderContainer = activity.getHeaderContainer();
            if (menuHeaderContainer == null) {
                Logger.logError("HybridWeb", "ConfigerManager, headerContainer is empty");
            } else {
                MenuView menuView = menuHeaderContainer.getHybridMenuView();
                if (menuView != null) {
                    MenuConfiger menuConfiger = new MenuConfiger(activity, menuView);
                    menuConfiger.configUI(menuJson, activity.getJsTrigger());
                } else {
                    Logger.logError("HybridWeb", "ConfigerManager, menuView is empty");
                }
            }
        }
        if (intent.hasExtra("setBottom")) {
            bottomJson = intent.getStringExtra("setBottom");
            BottomView bottomView = activity.getBottomView();
            if (bottomView == null) {
                Logger.logError("HybridWeb", "ConfigerManager, bottomView is empty");
                // Returning here ends the method, which is the same as skipping because bottom is
                // the last section.
                return;
            }
            BottomConfiger bottomConfiger = new BottomConfiger(activity, bottomView);
            bottomConfiger.configFromJson(bottomJson, activity.getJsTrigger());
        }
    }
}
