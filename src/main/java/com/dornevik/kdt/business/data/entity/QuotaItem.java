/*
 * Holds one metric entry (key, title, value) read through Gson @SerializedName fields, and decides
 * how it is shown by looking up its key in two fixed static lists: of the three rate keys, one is
 * highlighted and two are gray. The package-private default setters let QuotaListItem build
 * placeholder entries before server data is read. The type constants are plain ints that
 * SummaryItem also uses to pick a subtitle.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 数量明细
 */
public class QuotaItem {

    /**
     * viewUv/allPayUv
     */
    public static final String KEY_ALL_CHANGE = "visitedPayedRate";

    /**
     * viewUv/allOrderUv
     */
    public static final String KEY_VIEW_ORDER_CHANGE = "visitedOrderRate";

    /**
     * allOrderUv/allPayUv
     */
    public static final String KEY_ORDER_PAY_CHANGE = "orderPayedRate";

    @SerializedName("key")
    private String key;

    @SerializedName("title")
    private String title;

    @SerializedName("value")
    private String value;

    /**
     * 示例数据取值
     */
    public static final int TYPE_NOW = 0;

    /**
     * 按日取值
     */
    public static final int TYPE_DAILY = 1;

    /**
     * 按月取值
     */
    public static final int TYPE_MONTHLY = 3;

    /**
     * 刷新类型
     */
    public @interface Type {}

    /**
     * 刷新类型(向服务器请求的type值)
     */
    public @interface TypeForRequest {}

    /**
     * 其中灰色条目
     */
    private static final List<String> GRAY_ITEMS;
    static {
        GRAY_ITEMS = new ArrayList<String>();
        GRAY_ITEMS.add(KEY_VIEW_ORDER_CHANGE);
        GRAY_ITEMS.add(KEY_ORDER_PAY_CHANGE);
    }

    /**
     * 其中高亮条目
     */
    private static final List<String> HIGHLIGHT_ITEMS;
    static {
        HIGHLIGHT_ITEMS = new ArrayList<String>();
        HIGHLIGHT_ITEMS.add(KEY_ALL_CHANGE);
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    /**
     * 是否显示成灰色
     * @return item是否灰色.
     */
    public boolean isGray() {
        // An entry whose key was never set has a null key and matches neither list, so plain count
        // entries are neither gray nor highlighted.
        return GRAY_ITEMS.contains(key);
    }

    /**
     * 是否显示成高亮色
     * @return item是否高亮.
     */
    public boolean isHighLight() {
        // Only KEY_ALL_CHANGE is in this list, so at most one rate entry is highlighted, and no
        // key sits in both lists.
        return HIGHLIGHT_ITEMS.contains(key);
    }

    void setDefaultTitle(final String dTitle) {
        this.title = dTitle;
    }

    void setDefaultKey(final String dKey) {
        this.key = dKey;
    }
}
