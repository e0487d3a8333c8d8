package com.youzan.jsbridge.subscriber;

import com.youzan.jsbridge.method.JsMethod;

/**
 * Handles the page's calls of one method.
 */
public interface MethodSubscriber {

    String getMethodName();

    void onCall(JsMethod method);
}
