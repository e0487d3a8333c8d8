/*
 * Integer codes for account business types, grouped by product line. Each group has login,
 * register, reset-password and send-SMS codes, and some groups have extra SMS codes.
 */
package com.youzan.mobile.account.api;

public @interface AccountBizType {
    int UN_KNOWN = 0;

    /**
     * MY and YZK codes are built from bits: 1 << 6 is 64, adding 1 << 4 gives 80, and the low two
     * bits pick the action, so MY runs 64 to 67 and YZK runs 80 to 83.
     */
    int MY_LOGIN = 1 << 6;
    int MY_REGISTER = 1 << 6 | 1 ;
    int MY_RESET_PASSWORD = 1 << 6 | 1 << 1;
    int MY_SEND_SMS = 1 << 6 | 1 << 1 | 1;

    int WXD_LOGIN = 56;
    int WXD_REGISTER = 57;
    int WXD_RESET_PASSWORD = 58;
    int WXD_SEND_SMS = 59;

    int YZK_LOGIN = 1 << 6 | 1 << 4;
    int YZK_REGISTER = 1 << 6 | 1 << 4 | 1;
    int YZK_RESET_PASSWORD = 1 << 6 | 1 << 4 | 1 << 1;
    int YZK_SEND_SMS = 1 << 6 | 1 << 4 | 1 << 1 | 1;
    int YZK_REGISTER_AND_LOGIN_SEND_SMS = 87;

    int WSC_LOGIN = 40;
    int WSC_REGISTER = 41;
    int WSC_RESET_PASSWORD = 42;
    int WSC_SEND_SMS = 43;
    int WSC_REGISTER_AND_LOGIN_SEND_SMS = 89;
    int WSC_SECURITY_SEND_SMS = 91;

    int JX_LOGIN = 72;
    int JX_REGISTER = 73;
    int JX_RESET_PASSWORD = 74;
    int JX_SEND_SMS = 75;
    int JX_REGISTER_AND_LOGIN_SEND_SMS = 85;

    int RETAIL_LOGIN = 48;
    int RETAIL_REGISTER = 49;
    int RETAIL_RESET_PASSWORD = 50;
    int RETAIL_SEND_SMS = 51;

    int EDU_ASSISTANT_LOGIN = 99;
    int EDU_ASSISTANT_REGISTER = 100;
    int EDU_ASSISTANT_RESET_PASSWORD = 101;
    int EDU_ASSISTANT_SEND_SMS = 102;
    int EDU_ASSISTANT_REGISTER_AND_LOGIN_SEND_SMS = 103;
}
