/*
 * Registers the activity's bridge handlers for header, bottom bar, menu, dialog and toast with the
 * JsBridgeManager.
 */
package com.youzan.hybridweb.subscriber;

import com.youzan.hybridweb.container.HybridWebBaseActivity;
import com.youzan.jsbridge.JsBridgeManager;

public class SubscriberManager {

    private HybridWebBaseActivity activity;
    private JsBridgeManager bridgeManager;

    public SubscriberManager(HybridWebBaseActivity activity, JsBridgeManager bridgeManager) {
        this.activity = activity;
        this.bridgeManager = bridgeManager;
    }

    /**
     * Each call creates new subscriber instances that share the same activity; they look up their
     * views only when a call arrives, not at registration.
     */
    public void registerSubscribers() {
        bridgeManager.subscribe(new HeaderSubscriber(activity));
        bridgeManager.subscribe(new BottomSubscriber(activity));
        bridgeManager.subscribe(new MenuSubscriber(activity));
        bridgeManager.subscribe(new DialogSubscriber(activity));
        bridgeManager.subscribe(new ToastSubscriber(activity));
    }
}
