package com.youzan.pay.channel_sdk.listener;

import java.util.Map;

/**
 * Told the outcome of a terminal sign-in (key download): "result" (Boolean), "info" and, from
 * the host, "retCode".
 */
public interface CheckInListener {

    void onResult(Map<String, Object> result);
}
