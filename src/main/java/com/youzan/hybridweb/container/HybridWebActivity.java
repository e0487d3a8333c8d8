/*
 * Default concrete container: no bottom bar, menu shown, default web clients, and no URL load of
 * its own. With the "has_navigation" extra left at true and "tab_header" false, the base builds a
 * plain header with menu; with "tab_header" true it fills the tab header from the title layout.
 */
package com.youzan.hybridweb.container;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.youzan.hybridweb.R;
import com.youzan.hybridweb.handler.HybridWebChromeClient;
import com.youzan.hybridweb.handler.HybridWebViewClient;
import com.youzan.hybridweb.nativeui.bottom.BottomView;
import com.youzan.hybridweb.nativeui.header.HeaderContainer;
import com.youzan.hybridweb.nativeui.header.TabHeaderView;
import com.youzan.hybridweb.nativeui.menu.MenuView;

public class HybridWebActivity extends HybridWebBaseActivity {

    @Override
    protected boolean shouldShowHeader(HeaderContainer container) {
        // False here makes the base's initHeader build and attach a HeaderView. The base skips
        // this hook entirely when tab headers are requested.
        return false;
    }

    @Override
    protected boolean shouldShowBottom(BottomView view) {
        return false;
    }

    @Override
    protected boolean shouldShowMenu(MenuView view) {
        // True makes initMenuView set the header's menu view to VISIBLE.
        return true;
    }

    /**
     * Null makes the base create a HybridWebChromeClient bound to this activity and its progress
     * bar.
     */
    @Override
    protected HybridWebChromeClient createChromeClient() {
        // 如果有特殊需求,最好能继承于HybridWebChromeClient
        return null;
    }

    @Override
    protected HybridWebViewClient createViewClient() {
        // 如果有特殊需求,最好能继承于HybridWebViewClient
        return null;
    }

    @Override
    protected void setupTabHeader(TabHeaderView tabHeaderView, RadioGroup tabs) {
        // Tabs come from the inflated title layout before the base wires the menu and attaches the
        // header.
        tabHeaderView.inflateTabs(this, R.layout.hybrid_header_tab_title);
        tabHeaderView.setOnTabSwitchedListener(new TabHeaderView.OnTabSwitchedListener() {
            @Override
            public void onTabSwitched(RadioButton tabView) {
            }
        });
    }

    /**
     * 此处不加载URL
     *
     * @param url
     */
    @Override
    protected void loadUrl2(String url) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All layout, header, client and subscriber setup happens in the base; loadUrl2 is
        // overridden empty, so no page is loaded here.
        super.onCreate(savedInstanceState);
    }
}
