package com.youzan.mobile.biz.retail.common.http;

/**
 * Groups the server error codes that need special handling on the client.
 */
public class ResponseCode {

    /**
     * 用于判断是否为用户登陆态失效
     * @param errorCode 错误代码
     * @return true 代表是用户登陆态失效, false 代表不是登陆态失效
     */
    public static boolean isLoginInvalid(int errorCode){
        // Only 40009 and 40010 count as an invalid login; any other code returns false.
        return 40010 == errorCode || 40009 == errorCode;
    }

}
