/*
 * Holds one search key and value as a mutable pair, set together through the constructor.
 */
package com.dornevik.kdt.business.marketing.model;

import android.support.annotation.Keep;

/**
 * 搜索的键值对元素
 */
@Keep
public class GoodsSearchPairItem {
    public String key;
    public String value;

    public GoodsSearchPairItem(final String key, final String value) {
        this.key = key;
        this.value = value;
    }
}
