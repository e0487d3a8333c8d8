// Stand-in for the Sina Weibo SDK (not served; a sharing service): (old share API) the result of a share.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
    public String reqPackageName;
}
