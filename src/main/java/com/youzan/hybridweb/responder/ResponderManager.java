/*
 * Dispatches a RespondInfo to its target. A js type goes through the BridgeTrigger to the page's
 * callback, and a native type goes to a UIRespondInterface looked up by name in a registry filled
 * by registerResponder. A responder must be registered before the matching doRespond call,
 * otherwise the lookup misses and only an error is logged.
 */
package com.youzan.hybridweb.responder;

import android.text.TextUtils;
import android.view.View;

import com.youzan.hybridweb.util.Logger;
import com.youzan.jsbridge.dispatcher.BridgeTrigger;

import java.util.HashMap;
import java.util.Map;

public class ResponderManager {

    private BridgeTrigger bridgeTrigger;
    private Map<String, UIRespondInterface> responders;

    public ResponderManager(BridgeTrigger bridgeTrigger) {
        this.bridgeTrigger = bridgeTrigger;
        responders = new HashMap<>();
    }

    /**
     * Null or empty names are silently dropped, and registering an existing name replaces the
     * earlier responder.
     */
    public void registerResponder(String name, UIRespondInterface responder) {
        if (!TextUtils.isEmpty(name)) {
            responders.put(name, responder);
        }
    }

    public void doRespond(View view, RespondInfo respondInfo) {
        if (respondInfo == null) {
            Logger.logError("HybridWeb", "doRespond respondInfo is null");
            return;
        }

        // Types other than js or native fall through both branches and do nothing, without
        // logging.
        if (respondInfo.isJs()) {
            bridgeTrigger.triggerJs(respondInfo.callback, respondInfo.data);
        } else if (respondInfo.isNative()) {
            UIRespondInterface responder = responders.get(respondInfo.responder);
            if (responder != null) {
                responder.onRespond(view, respondInfo.data);
            } else {
                Logger.logError("HybridWeb", "native responder is null, name:" + respondInfo.responder);
            }
        }
    }
}
