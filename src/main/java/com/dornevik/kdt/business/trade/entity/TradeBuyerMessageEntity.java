/*
 * One buyer message entry, a title and content pair.
 */
package com.dornevik.kdt.business.trade.entity;

public class TradeBuyerMessageEntity {
    public String title;
    public String content;
}
