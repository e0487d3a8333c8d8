package com.youzan.jsbridge.subscriber;

import com.youzan.jsbridge.method.JsMethodCompat;

/**
 * Handles the page's calls of one method of the older protocol.
 */
public interface MethodSubscriberCompat {

    String getMethodName();

    void onCall(JsMethodCompat method);
}
