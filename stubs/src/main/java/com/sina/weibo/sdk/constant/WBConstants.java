// Stand-in for the Sina Weibo SDK (not served; a sharing service): result codes.
package com.sina.weibo.sdk.constant;

public class WBConstants {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String RESP_ERRCODE = "_weibo_resp_errcode";
    public static final String RESP_ERRSTR = "_weibo_resp_errstr";
    public static final String TRANSACTION = "_weibo_transaction";

    public interface ErrorCode {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
