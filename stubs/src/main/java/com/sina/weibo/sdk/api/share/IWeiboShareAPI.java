// Stand-in for the Sina Weibo SDK (not served; a sharing service): (old share API) the share API of one app key.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean registerApp();

    /** @return true when the intent carried a Weibo result, which was passed to the handler */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
