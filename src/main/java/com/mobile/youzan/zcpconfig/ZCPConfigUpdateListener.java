package com.mobile.youzan.zcpconfig;

/**
 * The listener to notify weex config fetch results.
 */
public interface ZCPConfigUpdateListener {

    /**
     * invoked when fetch weex config.
     *
     * @param success true for fetch config success.false for failure.
     * @param code    code
     */
    void onConfigUpdate(boolean success, int code);
}
