/*
 * Supplies user id, device id and access token, handed to ConfigCenter by Log.init.
 */
package com.youzan.mobile.zanlog;

public interface DataGetter {

    String getUserId();

    String getDeviceId();

    String getAccessToken();

}
