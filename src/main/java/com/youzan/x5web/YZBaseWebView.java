/*
 * Extends the X5 web view so that each instance, whichever of the three constructors the layout
 * inflater or code calls, turns JavaScript on and gets its own bridge manager and trigger bound to
 * itself. Handlers are subscribed on the manager and answers go back through the trigger; both are
 * made once in init and never replaced.
 */
package com.youzan.x5web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.JsBridgeManager;

/**
 * The X5 web view with the JS bridge: page calls reach the subscribers of
 * {@link #getJsBridgeManager()}, and {@link #getJsTrigger()} answers the page.
 */
public class YZBaseWebView extends WebView {

    private JsBridgeManager jsBridgeManager;
    private JsTrigger jsTrigger;

    public YZBaseWebView(Context context) {
        super(context);
        init();
    }

    public YZBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YZBaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        // getSettings may give null here, so JavaScript is turned on only when settings exist; the
        // bridge objects are made either way.
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
        }
        jsBridgeManager = new JsBridgeManager(this);
        jsTrigger = new JsTrigger(this);
    }

    public JsBridgeManager getJsBridgeManager() {
        return jsBridgeManager;
    }

    public JsTrigger getJsTrigger() {
        return jsTrigger;
    }
}
