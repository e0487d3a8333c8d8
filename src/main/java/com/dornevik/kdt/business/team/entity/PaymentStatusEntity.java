/*
 * Gson-filled set of per-method payment switches for one shop, each held as an int, together with
 * string constants naming payment types. The Weixin TYPE_ strings equal the JSON keys of the
 * matching fields; for example, TYPE_WEIXIN_PAY_ORIGIN and weixinPayOrigin both use
 * weixin_pay_origin. TYPE_ALIPAY, TYPE_CODPAY, TYPE_UNIONPAY and TYPE_WXPAY equal the plain field
 * names. STATUS_ON and STATUS_OFF name the values 1 and 0.
 */
package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PaymentStatusEntity {
    /**
     * 支付宝支付
     */
    public static final String TYPE_ALIPAY = "alipay";
    /**
     * 货到付款
     */
    public static final String TYPE_CODPAY = "codpay";

    /**
     * 银联支付
     */
    public static final String TYPE_UNIONPAY  = "unionpay";

    /**
     * 微信支付
     */
    public static final String TYPE_WXPAY  = "wxpay";

    /**
     * 微信支付绑定原账号(自动)，给客户用的
     */
    public static final String TYPE_WEIXIN_PAY_ORIGIN  = "weixin_pay_origin";

    /**
     * 微信支付绑定大号(自动)，给客户用的
     */
    public static final String TYPE_WEIXIN_PAY_SIGN  = "weixin_pay_big_sign";

    /**
     * 微信支付绑定解除绑定(手动)，给客户用的
     */
    public static final String TYPE_WEIXIN_PAY_UNBIND  = "weixin_pay_big_unbind";

    /**
     * 全选，给客户用的
     */
    public static final String TYPE_ALL  = "all";

    /**
     * 可用
     */
    public static final int STATUS_ON = 1;

    /**
     * 不可用
     */
    public static final int STATUS_OFF = 0;


    private long kdtId;
    private int alipay;
    private int codpay;

    public int getAlipay() {
        return alipay;
    }

    public int getCodpay() {
        return codpay;
    }

    public long getKdtId() {
        return kdtId;
    }

    public int getUnionpay() {
        return unionpay;
    }

    public int getWeixinPayBigSign() {
        return weixinPayBigSign;
    }

    public int getWeixinPayBigUnbind() {
        return weixinPayBigUnbind;
    }

    public int getWeixinPayOrigin() {
        return weixinPayOrigin;
    }

    public int getWxpay() {
        return wxpay;
    }

    /**
     * Where a field sits among the methods does not matter to Gson; the full set is kdtId plus
     * seven int flags.
     */
    private int unionpay;

    public void setAlipay(int alipay) {
        this.alipay = alipay;
    }

    public void setCodpay(int codpay) {
        this.codpay = codpay;
    }

    public void setKdtId(long kdtId) {
        this.kdtId = kdtId;
    }

    public void setUnionpay(int unionpay) {
        this.unionpay = unionpay;
    }

    public void setWeixinPayBigSign(int weixinPayBigSign) {
        this.weixinPayBigSign = weixinPayBigSign;
    }

    public void setWeixinPayBigUnbind(int weixinPayBigUnbind) {
        this.weixinPayBigUnbind = weixinPayBigUnbind;
    }

    public void setWeixinPayOrigin(int weixinPayOrigin) {
        this.weixinPayOrigin = weixinPayOrigin;
    }

    public void setWxpay(int wxpay) {
        this.wxpay = wxpay;
    }

    /**
     * Explicit snake_case keys are needed only for the Weixin flags, whose field names differ from
     * their JSON keys.
     */
    @SerializedName(value = "weixin_pay_big_unbind")
    private int weixinPayBigUnbind;
    @SerializedName(value = "weixin_pay_origin")
    private int weixinPayOrigin;
    @SerializedName(value = "weixin_pay_big_sign")
    private int weixinPayBigSign;

    private int wxpay;

}
