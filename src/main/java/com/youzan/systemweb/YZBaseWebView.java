/*
 * Every constructor calls init, which turns on JavaScript and creates the bridge manager and the
 * trigger over this view. Because both objects exist from construction on, the getters never
 * return null, and they return the same two objects for the view's whole life.
 */
package com.youzan.systemweb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.jsbridge.dispatcher.BridgeTrigger;

/**
 * The system WebView with the JS bridge: page calls reach the subscribers of
 * {@link #getJsBridgeManager()}, and {@link #getBridgeTrigger()} answers the page.
 */
public class YZBaseWebView extends WebView {

    private JsBridgeManager jsBridgeManager;
    private BridgeTrigger bridgeTrigger;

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
        // Enabled before the bridge objects exist, since page-side bridge calls need scripts to
        // run.
        getSettings().setJavaScriptEnabled(true);
        jsBridgeManager = new JsBridgeManager(this);
        bridgeTrigger = new BridgeTrigger(this);
    }

    public JsBridgeManager getJsBridgeManager() {
        return jsBridgeManager;
    }

    public BridgeTrigger getBridgeTrigger() {
        return bridgeTrigger;
    }
}
