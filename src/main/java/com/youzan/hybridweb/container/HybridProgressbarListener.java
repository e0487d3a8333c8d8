/*
 * Callbacks a web view client invokes when a page starts and finishes loading.
 */
package com.youzan.hybridweb.container;

public interface HybridProgressbarListener {
    void onPageStarted();
    void onPageFinished();
}
