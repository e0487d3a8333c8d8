// Stand-in for the Sina Weibo SDK (not served; a sharing service): (old share API) receivers of share results.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
