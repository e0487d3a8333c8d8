/*
 * Title and content pair; without annotations, Gson matches JSON keys of the same names.
 */
package com.dornevik.kdt.medium.biz.trades;

import android.support.annotation.Keep;

/**
 * 订单详情买家下单吗附言属性
 */
@Keep
public class TradeBuyerMessageEntity {

    public String title;
    public String content;
}
