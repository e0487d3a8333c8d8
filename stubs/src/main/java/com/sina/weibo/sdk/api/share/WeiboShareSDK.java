// Stand-in for the Sina Weibo SDK (not served; a sharing service): (old share API) makes the share API for an app key.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.WbUtils;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return WbUtils.isWeiboInstall(context);
            }

            @Override
            public boolean registerApp() {
                // This stub only checks that the app key is non-empty, while the Weibo SDK's
                // registerApp also registers the app with the installed Weibo client.
                return appKey != null && !appKey.isEmpty();
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra(WBConstants.RESP_ERRCODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(WBConstants.RESP_ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
                response.errMsg = intent.getStringExtra(WBConstants.RESP_ERRSTR);
                response.transaction = intent.getStringExtra(WBConstants.TRANSACTION);
                response.reqPackageName = context.getPackageName();
                handler.onResponse(response);
                return true;
            }
        };
    }
}
