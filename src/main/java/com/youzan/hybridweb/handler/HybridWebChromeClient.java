/*
 * Chrome client for the hybrid container. It logs JS console output, forwards load progress to an
 * optional progress bar, and pushes each received page title to the owning activity through
 * Util.setActivityTitle.
 */
package com.youzan.hybridweb.handler;

import android.support.annotation.NonNull;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.youzan.hybridweb.container.HybridWebBaseActivity;
import com.youzan.hybridweb.util.Logger;
import com.youzan.hybridweb.util.Util;

@SuppressWarnings("WeakerAccess")
public class HybridWebChromeClient extends WebChromeClient {

    private HybridWebBaseActivity activity = null;
    private ProgressBar progressBar = null;

    public HybridWebChromeClient(@NonNull HybridWebBaseActivity context, @NonNull WebView webView) {
        // This constructor leaves progressBar null, so progress changes are not shown.
        activity = context;
    }

    public HybridWebChromeClient(@NonNull HybridWebBaseActivity context, @NonNull WebView webView, ProgressBar progressBar) {
        activity = context;
        this.progressBar = progressBar;
    }

    //  js控制台日志输出到Logger,tag为HybridWeb
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Logger.logDebug("HybridWeb", "console msg:" + consoleMessage.message() + "\n, level:" + consoleMessage.messageLevel());
        // The message is logged before the default handling, whose result is returned unchanged.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(progressBar != null){
            // newProgress goes to the bar as is. The base activity passes a null bar unless
            // "has_progressbar" is set.
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Title updates reach the header through the activity's setTitle override when a header
        // container exists.
        Util.setActivityTitle(activity, title);
    }
}
